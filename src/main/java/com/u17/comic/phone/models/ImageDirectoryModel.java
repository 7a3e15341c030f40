package com.u17.comic.phone.models;

/**
 * 相册中一个图片文件夹内的图片。
 */
public class ImageDirectoryModel {
}
