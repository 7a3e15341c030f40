/*
 * Declares an empty type with no fields or methods of its own.
 */
package com.u17.loader.entitys;

public class SupportTucaoData {
}
