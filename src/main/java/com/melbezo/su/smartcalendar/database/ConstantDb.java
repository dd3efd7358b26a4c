/*
 * Database file name and sort keywords, plus every table name and SQL string inherited from
 * ConstantTable.
 */
package com.melbezo.su.smartcalendar.database;

public interface ConstantDb extends ConstantTable {
    String Database_Name = "mysmart.db";
    String DB_SORT_DESC = "DESC";
    String DB_SORT_ASC = "ASC";
    String DB_SORT_NULL= "NULL";

}
