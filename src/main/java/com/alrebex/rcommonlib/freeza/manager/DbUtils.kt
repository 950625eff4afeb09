/*
 * Helpers for the SQL layer: converting argument values to strings, mapping a field's type to a
 * SQL column type, and collecting a class's fields together with those of all its superclasses.
 */
package com.alrebex.rcommonlib.freeza.manager

import java.lang.reflect.Field

fun toSqlArgument(param: Any): String {
    val arg = param
    when (arg) {
        is String, is Long, is Double, is Int -> {
            return arg.toString()
        }
        else -> {
            throw IllegalArgumentException("Not support special argument $arg.")
        }
    }
}

/**
 * Both functions would compile to a static toSqlArgument taking an Object, so this one gets a
 * different JVM name.
 */
@JvmName("toSqlArgumentOf")
fun Any.toSqlArgument(): String = toSqlArgument(this)

/**
 * @param columnField 字段属性
 * @return 字段的类型
 */
fun Field.toSqlColumnType(): String {
    val columnFieldType = type

    when (columnFieldType) {
        String::class.java -> {
            return "TEXT"
        }
        Int::class.java -> {
            return "INTEGER"
        }
        Long::class.java -> {
            return "BIGINT"
        }
        Double::class.java -> {
            return "DOUBLE"
        }
        ByteArray::class.java -> {
            return "BLOB"
        }
        else -> throw IllegalAccessException("Not support db column type.")
    }
}

/**
 * 找到类里面的所有字段属性
 */

fun Class<*>.collectFields(): MutableList<Field> {
    val fields = mutableListOf<Field>()
    fields.addAll(this.declaredFields)

    var superClass: Class<*>? = this.superclass

    while (superClass != null) {
        fields.addAll(superClass.declaredFields)
        superClass = superClass.superclass
    }

    return fields
}
