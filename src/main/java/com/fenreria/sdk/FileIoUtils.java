package com.fenreria.sdk;

/**
 * The file helpers under the name that UserAgentProvider uses.
 */
public class FileIoUtils extends FileUtils {
}
