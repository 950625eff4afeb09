/*
 * Builds the text of SQL WHERE clauses and their string arguments. Each clause is an equality or a
 * given comparison, and clauses are joined with AND. Each clause ends in a ? placeholder that the
 * values from toStringArgs fill in order. The field-based variant resolves each Field to its
 * column name through the database helper's column list for the table.
 */
package com.alrebex.rcommonlib.freeza.manager

import android.text.TextUtils
import com.alrebex.rcommonlib.freeza.DatabaseHolder
import java.lang.reflect.Field

class SqlConditionBuilder(private val db: DatabaseHolder) {

    /**
     * @param whereClauseFields 要操作的字段名称
     * @param whereConditions 要操作的条件。主要是等于或者不等于
     * @param tableName 表名
     * @return sql where条件
     */
    fun buildWhereClauseForFields(
        whereClauseFields: Array<Field>,
        whereConditions: Array<String>?,
        tableName: String
    ): String {
        val columns = db.getDatabaseHelper().getColumns(tableName)
        var whereClause = ""
        // When conditions are given there must be exactly one per field, and with null every
        // comparison is '='. For fields mapped to name and age with null conditions the result is
        // "name=? AND age=?"; with ["!=", ">"] it is "name!=? AND age>?".
        if (whereConditions != null && whereConditions.size != whereClauseFields.size)
            throw IllegalArgumentException("Condition is not empty, but clause's size != condition's size.")
        for ((i, field) in whereClauseFields.withIndex()) {
            var name = findColumnName(field, columns)
            name = (if (TextUtils.isEmpty(whereClause)) "" else " AND ") + name
            whereClause += name + (if (whereConditions?.isNotEmpty() == true) whereConditions[i] else '=') + '?'
        }
        return whereClause
    }

    /**
     * @param whereClauseString 要操作的字段名称
     * @param whereConditions 要操作的条件。主要是等于或者不等于
     * @return sql where条件
     */
    fun buildWhereClause(whereClauseString: Array<String?>, whereConditions: Array<String>?): String {
        var whereClause = ""
        if (whereConditions != null && whereConditions.size != whereClauseString.size)
            throw IllegalArgumentException("Condition is not empty, but clause's size != condition's size.")
        for ((i, col) in whereClauseString.withIndex()) {
            val name = (if (TextUtils.isEmpty(whereClause)) "" else " AND ") + col
            whereClause += name + (if (whereConditions?.isNotEmpty() == true) whereConditions[i] else '=') + '?'
        }
        return whereClause
    }

    /**
     * @param whereArgs 要操作的条件值
     * @return sql where条件值
     */

    fun toStringArgs(whereArgs: Array<Any>): Array<String?> {
        // Each value goes through toSqlArgument, so an unsupported type throws
        // IllegalArgumentException.
        return Array(whereArgs.size) { i ->
            val arg = whereArgs[i]
            toSqlArgument(arg)
        }
    }



    /**
     * @param field 要操作的字段属性
     * @param columns db里面所有的字段
     * @return db里面真实的字段
     */

    private fun findColumnName(field: Field, columns: List<EntityColumn>): String {
        // Fields are matched by Field equality against each column's field, and a field with no
        // matching column gives an empty string.
        for (info in columns) {
            if (field == info.columnField) {
                return info.columnName
            }
        }
        return ""
    }


}
