/*
 * Declares an empty class with no fields or methods.
 */
package com.u17.downloader;

public class DownloadNotification {
}
