/*
 * Maps each row of a query cursor onto a new object of a given class by reflection. queryList gets
 * the table name and column metadata for the class from the database helper. For every row it
 * builds an instance, trying a no-argument constructor first and ObjectCreator when that yields
 * null. It then copies matching cursor columns into the instance's fields. queryList reads the
 * cursor to its end and closes it, so the caller must not use it afterwards.
 */
package com.alrebex.rcommonlib.freeza.manager

import android.database.Cursor
import com.alrebex.rcommonlib.freeza.DatabaseHolder
import com.alrebex.rcommonlib.freeza.internal.ObjectCreator
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException

class CursorMapper<T: Any>(private val db: DatabaseHolder) {
    fun queryList(cursor: Cursor, clazz: Class<T>): MutableList<T> {
        val list = ArrayList<T>()
        val tableName = db.getDatabaseHelper().getTableName(clazz)
        val columns = db.getDatabaseHelper().getColumns(tableName)
        // Iteration starts from the cursor's current position, so a cursor with no remaining rows
        // gives an empty list.
        while (cursor.moveToNext()) {
            try {
                // Freeza. Use constructor instance first, then unsafe.
                val instance = createInstanceWithConstructor(clazz) ?: createInstanceUnsafe(clazz)
                    for (info in columns) {
                        val columnIndex = cursor.getColumnIndex(info.columnName)
                        val columnField: Field = info.columnField
                        val type: Class<*> = columnField.type
                        // getColumnIndex returns -1 when the cursor lacks that column, and such
                        // fields keep the value the instance was created with.
                        if (columnIndex != -1) {
                            columnField.isAccessible = true
                            // Only String, primitive double, int and long, and byte array fields
                            // are filled, since Int::class.java is the primitive int class; fields
                            // of any other type are left untouched.
                            if (type == String::class.java) {
                                columnField[instance] = cursor.getString(columnIndex)
                            } else if (type == Double::class.java) {
                                columnField[instance] = cursor.getDouble(columnIndex)
                            } else if (type == Int::class.java) {
                                columnField[instance] = cursor.getInt(columnIndex)
                            } else if (type == Long::class.java) {
                                columnField[instance] = cursor.getLong(columnIndex)
                            } else if (type == ByteArray::class.java) {
                                columnField[instance] = cursor.getBlob(columnIndex)
                            }
                        }
                    }
                    list.add(instance!!)
            } catch (e: InstantiationException) {
                e.printStackTrace()
            } catch (e2: IllegalAccessException) {
                e2.printStackTrace()
            }
        }
        cursor.close()
        return list
    }

    /**
     * Freeza. Create a class instance with unsafe.
     */
    fun createInstanceUnsafe(clazz: Class<T>): T? {
        return try {
            ObjectCreator.create().newInstance(clazz)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Freeza. Create a class instance with normal constructor.
     */
    fun createInstanceWithConstructor(clazz: Class<T>): T? {
        // Returns null when the class has no no-argument constructor or calling it fails, because
        // the outer catch takes the RuntimeExceptions thrown inside; an AssertionError is an Error
        // and escapes it.
        return try {
            val ctor = clazz.getDeclaredConstructor()

            if (!ctor.isAccessible) {
                ctor.isAccessible = true
            }
            return try {
                ctor.newInstance()
            } catch (ie: InstantiationException) {
                throw RuntimeException("Failed to invoke $ctor with no args", ie);
            } catch (ite: InvocationTargetException) {
                throw RuntimeException("Failed to invoke $ctor with no args", ite.targetException);
            } catch (ie: IllegalAccessException) {
                throw AssertionError(ie)
            }
        } catch (e: Exception) {
            null
        }
    }
}
