/*
 * An empty response type with no fields, so Gson ignores every key of any JSON mapped onto it.
 */
package com.u17.loader.entitys;

public class ClassifyFeedBackReturnData {

}
