/*
 * Base class for loaded rows. It holds the database id and offers static helpers that derive class
 * names, table names, primary key names and foreign key names from Java classes. Table names
 * depend on a DatabaseModel kept in a static field, so setDatabaseModel must run before
 * getTableName for the version-dependent name to be used.
 */
package com.renvaza.tool.dbcheck.model;

import com.renvaza.tool.dbcheck.model.annotation.Reference;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DbPersistable {

  private final long dbId;

  private static final Map<Class, String> CLASS_NAME_BY_CLASS = new HashMap<>();
  private static DatabaseModel model = null;

  DbPersistable(final long dbId) {
    this.dbId     = dbId;
  }

  public static void setDatabaseModel(final DatabaseModel model) {
    DbPersistable.model = model;
  }

  public long getDbId() {
    return dbId;
  }

  /**
   * Results are cached per class: DbGuiContainer becomes "guiContainer", while a class named just
   * "Db" yields the empty string.
   */
  public static String getClassName(final Class cl) {
    String className = CLASS_NAME_BY_CLASS.get(cl);
    if (className != null) {
      return className;
    }

    className = cl.getSimpleName();
    if (className.startsWith("Db")) {
      className = className.substring(2);
    }

    if (!className.isEmpty()) {
      className = Character.toLowerCase(className.charAt(0)) + className.substring(1);
    }

    CLASS_NAME_BY_CLASS.put(cl, className);
    return className;
  }

  public static String getTableName(final Class cl) {
    String className = cl.getSimpleName();
    if (className.startsWith("Db")) {
      className = className.substring(2);
    }

    // Exception handling because of different naming in database...
    if (className.equals("ResourceData")) {
      className = "Resource";
      if (model != null && model.getVersion() < 50000) {
        // in versions below 50000 this table still had the old name
        className = "Image";
      }
    }

    // For example, DbGuiContainer gives "guicontainer", and getPrimaryKeyName then gives
    // "guicontainerid".
    return className.toLowerCase(Locale.ROOT);
  }

  public static String getPrimaryKeyName(final Class cl) {
    return getTableName(cl) + "id"; // lower case
  }

  public static List<String> getForeignKeyList(final Class cl, final String referencedClassName, final int version) {
    final List<String> ret = new ArrayList<>();
    Class tmpCl = cl;
    // Walks from the class up through its superclasses to Object, so inherited annotated fields
    // are found too. A field counts only if its sinceVersion is at most version. For DbProject at
    // version 50000, asking about "DbGuiContainer" gives rootmapid, newdevicemapid, trashmapid and
    // undomapid, but not roguedevicemapid.
    while (!tmpCl.equals(Object.class)) {
      for (final Field field : tmpCl.getDeclaredFields()) {
        for (final Annotation annotation : field.getAnnotations()) {
          if (annotation instanceof Reference) {
            final Reference ref = (Reference) annotation;
            if (version >= ref.sinceVersion() && referencedClassName.equals(ref.className())) {
              ret.add((field.getName()).toLowerCase(Locale.ROOT));
            }
          }
        }
      }

      tmpCl = tmpCl.getSuperclass();
    }
    return ret;
  }
}
