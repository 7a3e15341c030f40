/*
 * Empty result type with no fields, so it carries no data.
 */
package com.u17.loader.entitys;

public class MobileOrderResult {
}
