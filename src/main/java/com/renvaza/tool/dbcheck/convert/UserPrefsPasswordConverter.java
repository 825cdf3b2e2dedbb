/*
 * Re-encrypts stored password preferences so they can be read with another vendor's encryption
 * key, and turns each one into a queued SQL UPDATE. getModelData picks only the user preference
 * properties whose class type equals PASSWD_TYPE. prepareSqlCommands takes such a list, decrypts
 * each value with the key for the model's vendor, and encrypts it again with the key for
 * resultFileVendor. The resulting commands go into the inherited sqlCommands collection.
 */
package com.renvaza.tool.dbcheck.convert;

import com.renvaza.common.utils.PasswordEncryption;
import com.renvaza.common.utils.hexstring.MalformedHexstringException;
import com.renvaza.tool.dbcheck.DbOperationOutputHandler;
import com.renvaza.tool.dbcheck.OemInfo;
import com.renvaza.tool.dbcheck.model.DatabaseModel;
import com.renvaza.tool.dbcheck.model.DbPersistable;
import com.renvaza.tool.dbcheck.model.DbUserPrefsProperty;
import com.renvaza.tool.dbcheck.repair.SqlCommand;

import java.security.GeneralSecurityException;
import java.sql.Connection;
import java.util.List;
import java.util.stream.Collectors;

public class UserPrefsPasswordConverter extends AbstractConverter {

  public static final String TABLE_NAME = "userprefsproperty";
  public static final String PASSWD_TYPE = "com.renvaza.ihivision.model.PasswordString";

  public UserPrefsPasswordConverter(String resultFileVendor, DatabaseModel model, DbOperationOutputHandler outputHandler,
      Connection connection) {
    super(resultFileVendor, model, outputHandler, connection);
  }

  @Override
  protected void prepareSqlCommands(List<? extends DbPersistable> listObjectsToRepair) {
    // An empty list returns before deleteSqlCommands runs, so any commands already held in
    // sqlCommands are kept in that case.
    if (listObjectsToRepair.isEmpty()) {
      System.out.println("No User prefs passwords to convert");
      return;
    }
    System.out.println("User prefs passwords to convert: " + listObjectsToRepair.size());

    deleteSqlCommands();
    // Both keys are looked up once per call and reused for every property: the source key comes
    // from the vendor stored in the model, the target key from the vendor given to the
    // constructor.
    final PasswordEncryption decrypter = new PasswordEncryption(OemInfo.getPasswordEncryptionKey(model.getVendor()));
    final PasswordEncryption encrypter = new PasswordEncryption(OemInfo.getPasswordEncryptionKey(resultFileVendor));

    listObjectsToRepair.forEach(objectToRepair -> {
      final String table = DbPersistable.getTableName(objectToRepair.getClass());
      // getTableName strips "Db" and lowercases, so a DbUserPrefsProperty maps to
      // "userprefsproperty"; objects whose class maps to another table get no command.
      if (table.equals(TABLE_NAME)) {
        try {
          // first decrypt with source vendors encryption key...
          final String oldPassword = decrypter.decrypt(((DbUserPrefsProperty)objectToRepair).getValue());
          //then encrypt again
          final String newPassword = encrypter.encrypt(oldPassword);

          // single quotes in the property name are doubled to keep the SQL literal intact
          final SqlCommand sqlCommand = new SqlCommand(SqlCommand.TYPE.UPDATE, table, objectToRepair.getDbId(),
              table + " set value = '" + newPassword + "' where propertyname ='"
                  + ((DbUserPrefsProperty)objectToRepair).getPropertyName().replace("'", "''") + "'");
          this.sqlCommands.addCommand(sqlCommand);
        } catch (MalformedHexstringException | GeneralSecurityException ex) {
          // A failure on any one property stops the whole forEach, and commands added for earlier
          // properties stay in sqlCommands.
          throw new RuntimeException("Exception while converting encrypted passwords");
        }
      }
    });
  }

  @Override
  protected List<? extends DbPersistable> getModelData() {
    // Calling equals on the constant means properties with a null class type are simply left out.
    return model.getUserPrefsPropertyList().stream()
        .filter(p -> PASSWD_TYPE.equals(p.getClassType())).collect(Collectors.toList());
  }
}
