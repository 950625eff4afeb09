/*
 * Gives DAO subclasses reflective insert, select, update, delete and raw-SQL helpers over the
 * database that a DatabaseHolder supplies. Insert and update read an entity's column fields into
 * an ordered map and convert it to ContentValues for the entity's table. Select, update and delete
 * build their WHERE clause with SqlConditionBuilder from three inputs: the argument values, an
 * optional rule array, and the @Parameter column names on the calling DAO method. That method is
 * found by its name in the stack trace. Execute instead fills {…} placeholders in a raw SQL string
 * before running it.
 */
package com.alrebex.rcommonlib.freeza

import android.content.ContentValues
import android.text.TextUtils
import com.alrebex.rcommonlib.freeza.annotation.Parameter
import com.alrebex.rcommonlib.freeza.manager.CursorMapper
import com.alrebex.rcommonlib.freeza.manager.SqlConditionBuilder
import com.alrebex.rcommonlib.freeza.manager.toSqlArgument
import java.lang.reflect.Method
import java.util.regex.Pattern

/**
 * Methods that call select, update or delete must be declared on the concrete subclass itself,
 * because only its declared methods are searched for the caller.
 */
abstract class BaseDao(private val __db: DatabaseHolder) {

    /**
     * Returns the first declared method with that name in the order reflection lists them, so
     * overloads sharing a name resolve to one of them; inherited methods are not searched.
     */
    private fun findMethod(name: String): Method? {
        javaClass.declaredMethods.forEach {
            if (it.name == name) {
                return it
            }
        }
        return null
    }

    fun <T> delete(clazz: Class<T>, whereArgs: (() -> Array<Any>)?,
                   whereClause: (() -> Array<String>)?
    ): Int {
        val tableName = __db.getDatabaseHelper().getTableName(clazz)
        val sqlWhereBuilder = SqlConditionBuilder(__db)
        // A null lambda leaves arguments null, so no WHERE clause is built; delete then rejects
        // the call below.
        val arguments = whereArgs?.invoke()

        val whereClause = when {
            arguments != null -> {
                // The calling DAO method carries the @Parameter annotations naming the where columns
                val methodName = Throwable().stackTrace[1].methodName
                val parameterArray = getParameterColumnNames(findMethod(methodName), arguments)
                // A caller that is not found, or that has no @Parameter, leaves the first column
                // slot null.
                if (parameterArray == null || parameterArray[0] == null) {
                    throw NullPointerException("Delete has no found Parameter Annotation with arguments")
                }
                sqlWhereBuilder.buildWhereClause(parameterArray, whereClause?.invoke())
            }
            else -> null
        }
        // This check and the argument check below stop delete from running without both a
        // condition and its arguments.
        if (TextUtils.isEmpty(whereClause)) {
            throw NullPointerException("Delete where clause is empty.")
        }

        // Converts the values to strings through SqlConditionBuilder; a null argument array
        // becomes an empty array, which is rejected next.
        val whereArgs = arguments?.run {
            sqlWhereBuilder.toStringArgs(arguments)
        } ?: emptyArray()
        if (whereArgs.isEmpty()){
            throw NullPointerException("Delete where args is empty.")
        }
        return __db.getDatabase().delete(tableName, whereClause!!, whereArgs)
    }

    /**
     * The block supplies the SQL, params fill its {…} placeholders in order, and nothing is
     * returned.
     */
    fun execute(vararg params: Any, block:()->String) {
        val sql = bindParams(block(), *params)
        __db.getDatabase().execSQL(sql)
    }

    fun <T> insert(entity: T): Long {
        // false leaves out a primary key that is auto-increment, so the database assigns it.
        val map = getValues(entity, false)
        val values = toContentValues(map)
        val tableName = __db.getDatabaseHelper().getTableName(entity!!.javaClass)
        return __db.getDatabase().insert(tableName, null, values)
    }

    /**
     * Queries the table mapped to [clazz].
     *
     * @param clazz              输出类型
     * @param whereArgs          限定where语句
     * @param whereClause        where语句的组装规则，没有规则则为空
     * @param orderBy            排序
     * @param limit              查询大小，分页
     */
    fun <T : Any> select(clazz: Class<T>, whereArgs: (() -> Array<Any>)?,
                   whereClause: (() -> Array<String>)?, orderBy: String?,
                   limit: Int?): MutableList<T> {

        val tableName = __db.getDatabaseHelper().getTableName(clazz)
        val sqlWhereBuilder = SqlConditionBuilder(__db)
        val arguments = whereArgs?.invoke()
        // Unlike delete and update, a missing condition is allowed here and selects every row.
        val whereClause = when {
            arguments != null -> {
                val methodName = Throwable().stackTrace[1].methodName
                val parameterArray = getParameterColumnNames(findMethod(methodName), arguments)
                if (parameterArray == null || parameterArray[0] == null) {
                    throw NullPointerException("Select has no found Parameter Annotation with arguments")
                }
                sqlWhereBuilder.buildWhereClause(parameterArray, whereClause?.invoke())
            }
            else -> null
        }
        val whereArgs = arguments?.run {
            sqlWhereBuilder.toStringArgs(arguments)
        }

        // Empty strings become null, so no WHERE or ORDER BY is added; a limit of 20 is passed as
        // the text "20".
        val cursor = __db.getDatabase().query(tableName, if (TextUtils.isEmpty(whereClause)) null else whereClause,
                whereArgs, if (TextUtils.isEmpty(orderBy)) null else orderBy, limit?.toString())
        return CursorMapper<T>(__db).queryList(cursor, clazz)


    }

    /**
     * Updates the rows of the entity's table that match the where clause.
     *
     * @param entity             更新后的数据实体
     * @param whereArgs          限定where语句
     * @param whereClause        where语句的组装规则，没有规则则为空
     */
    fun <T> update(entity: T, whereArgs: (() -> Array<Any>)?,
                   whereClause: (() -> Array<String>)?): Int {
        val tableName = __db.getDatabaseHelper().getTableName(entity!!.javaClass)
        // Every mapped column except an auto-increment primary key is written, including null
        // values.
        val values = getValues(entity, false)
        val contentValues = toContentValues(values)
        val sqlWhereBuilder = SqlConditionBuilder(__db)
        val arguments = whereArgs?.invoke()
        val whereClause = when {
            arguments != null -> {
                val methodName = Throwable().stackTrace[1].methodName
                val parameterArray = getParameterColumnNames(findMethod(methodName), arguments)
                if (parameterArray == null || parameterArray[0] == null) {
                    throw NullPointerException("Update has no found Parameter Annotation with arguments")
                }
                sqlWhereBuilder.buildWhereClause(parameterArray, whereClause?.invoke())
            }
            else -> null
        }
        if (TextUtils.isEmpty(whereClause)) {
            throw NullPointerException("Update where clause is empty.")
        }

        val whereArgs = arguments?.run {
            sqlWhereBuilder.toStringArgs(arguments)
        } ?: emptyArray()
        if (whereArgs.isEmpty()){
            throw NullPointerException("Update where args is empty.")
        }
        return __db.getDatabase().update(tableName, contentValues, whereClause!!, whereArgs)
    }

    /**
     * Collects, in parameter order, the column name of the first @Parameter annotation on each parameter.
     */
    private fun getParameterColumnNames(method: Method?, args: Array<out Any?>?): Array<String?>? {
        val parameterAnnotations = method?.parameterAnnotations
        // One slot per argument; a null args array gives a null result, and a null method leaves
        // every slot null.
        val parameterArrays = args?.run { arrayOfNulls<String>(args.size) }
        if (parameterArrays != null && parameterAnnotations != null) {
            // index advances only on annotated parameters, so for f(@Parameter("a") x, y,
            // @Parameter("b") z) with three arguments the result is [a, b, null].
            var index = 0
            parameterAnnotations.forEach {
                for (annotation in it) {
                    if (annotation is Parameter) {
                        // Only the first @Parameter on each parameter counts.
                        parameterArrays[index++] = annotation.columnName
                        break
                    }
                }
            }
        }
        return parameterArrays
    }

    /**
     * With autoGenerateInsert true every column is kept; false skips columns that are both primary
     * key and auto-increment; values are read from the fields by reflection, in column order.
     */
    private fun <T> getValues(t: T, autoGenerateInsert: Boolean = true): Map<String, Any?> {
        val map = linkedMapOf<String, Any?>()
        val tableName = __db.getDatabaseHelper().getTableName(t!!.javaClass)
        val columns = __db.getDatabaseHelper().getColumns(tableName)
        columns.forEach {
            val columnName = it.columnName
            val field = it.field
            if (autoGenerateInsert || !(it.isPrimaryKey && it.isAutoIncrement)) {
                map[columnName] = field[t]
            }
        }
        return map
    }

    private fun toContentValues(map: Map<String, Any?>): ContentValues {
        val values = ContentValues()
        map.forEach { (key, value) ->
            when (value) {
                is String -> values.put(key, value)
                is Long -> values.put(key, value)
                is Double -> values.put(key, value)
                is Int -> values.put(key, value)
                is Boolean -> values.put(key, value)
                // A null field value is stored as SQL NULL rather than omitted.
                null -> values.putNull(key)
                else -> {
                    // Any other type, such as Float, is rejected.
                    throw IllegalArgumentException("Not support special argument $value.")
                }
            }
        }
        return values
    }

    // Replaces each {...} placeholder, in order, with the next argument.
    private fun bindParams(originalSql: String, vararg args: Any): String {
        // Matches an opening brace through the next closing brace, as in {id}.
        val pattern = Pattern.compile("\\{([^}])*\\}")
        var sql = originalSql
        pattern.matcher(originalSql).apply {
            var count = 0
            while (find()) {
                val group = group()
                // Matches come from the original text, and each is replaced literally at its first
                // occurrence in the rewritten sql: for "a={x} AND b={y}" with (1, 2), {x} takes
                // 1's SQL form and {y} takes 2's; fewer arguments than placeholders throws an
                // index exception.
                sql = sql.replaceFirst(group, args[count++].toSqlArgument(), false)
            }
        }
        return sql
    }
}
