package com.renvaza.tool.dbcheck.model.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This annotation defines a reference to another database entity.
 */
@Retention(value=RetentionPolicy.RUNTIME)
public @interface Reference
{
  //*******************************************************
  //class members
  //*******************************************************
  
  /**
   * The version where the reference has been added.
   */
  int sinceVersion() default 10000;

  /**
   * The ReferenceEntityClass.
   */
  String className();
}
