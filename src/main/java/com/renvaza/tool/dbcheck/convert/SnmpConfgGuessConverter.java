/*
 * Re-encrypts the stored passwords of SNMP configuration guess rows for the result file's vendor.
 * Each password is decrypted with the key OemInfo gives for the model's vendor, then encrypted
 * again with the key for resultFileVendor. The result is written back by one update per row,
 * restricted by the where clause SqlCommandHelper builds.
 */
package com.renvaza.tool.dbcheck.convert;

import com.renvaza.common.utils.PasswordEncryption;
import com.renvaza.common.utils.hexstring.MalformedHexstringException;
import com.renvaza.tool.dbcheck.DbOperationOutputHandler;
import com.renvaza.tool.dbcheck.OemInfo;
import com.renvaza.tool.dbcheck.model.DatabaseModel;
import com.renvaza.tool.dbcheck.model.DbPersistable;
import com.renvaza.tool.dbcheck.model.DbSnmpConfigGuess;
import com.renvaza.tool.dbcheck.repair.SqlCommand;
import com.renvaza.tool.dbcheck.repair.SqlCommandHelper;

import java.security.GeneralSecurityException;
import java.sql.Connection;
import java.util.List;

public class SnmpConfgGuessConverter extends AbstractConverter {

    public static final String TABLE_NAME = "snmpconfigguess";

    public SnmpConfgGuessConverter(String resultFileVendor, DatabaseModel model, DbOperationOutputHandler outputHandler, Connection connection) {
        super(resultFileVendor,model, outputHandler, connection);
    }

    @Override
    protected void prepareSqlCommands(List<? extends DbPersistable> listObjectsToRepair) {
        deleteSqlCommands();
        if(listObjectsToRepair.isEmpty()) {
        System.out.println("No snmp guess passwords to convert");
        return;
        }
        System.out.println("Snmp guess passwords to convert: "+listObjectsToRepair.size());
        // Both cipher objects are built once per call and reused for every row.
        PasswordEncryption decrypter = new PasswordEncryption(OemInfo.getPasswordEncryptionKey(model.getVendor()));
        PasswordEncryption encrypter = new PasswordEncryption(OemInfo.getPasswordEncryptionKey(resultFileVendor));
            listObjectsToRepair.forEach((objectToRepair) -> {
                String table = DbPersistable.getTableName(objectToRepair.getClass());
                // Rows mapped to other tables are skipped.
                if (table.equals(TABLE_NAME)) {
                    try {
                        final String oldPassword = decrypter.decrypt(((DbSnmpConfigGuess) objectToRepair).getPassword());
                        final String newPassword = encrypter.encrypt(oldPassword);
                        // The where clause follows the closing quote of the new password literal
                        // directly.
                        SqlCommand sqlCommand = new SqlCommand(SqlCommand.TYPE.UPDATE, table, objectToRepair.getDbId(), table+ " set password = '"+newPassword+"'"+SqlCommandHelper.getWhereClause(objectToRepair));
                        sqlCommands.addCommand(sqlCommand);
                    } catch (MalformedHexstringException | GeneralSecurityException ex) {
                        // Checked exceptions cannot leave the forEach lambda, so they are wrapped.
                        // The first password that fails aborts preparation, repair never reaches
                        // performSqlCommands and convert returns false, so no row is updated.
                        throw new RuntimeException("Exception while converting snmp guess encrypted passwords");
                    }
                }
            });
         
    }

    @Override
    protected List<? extends DbPersistable> getModelData() {
        return model.getSnmpConfigGuessList();
    }
}
