/*
 * Moves a crash report between a file and memory as JSON text: reading parses the whole file into
 * CrashReportData, and writing replaces the file's content with toJSON output.
 */
package com.alrebex.trace.file

import com.alrebex.trace.data.CrashReportData
import java.io.File

/**
 *
 * 读写异常文件
 */
class CrashReportFile{

    /**
     *   从Json文件读取异常
     *
     * @param file
     */
    fun readCrashReport(file: File):CrashReportData{
        val myJson = file.readText()
        return CrashReportData(myJson)
    }

    /**
     *   将异常写入Json文件
     *
     * @param file
     */
    fun writeCrashReport(crashData: CrashReportData, file: File){
        file.writeText(crashData.toJSON())
    }
}
