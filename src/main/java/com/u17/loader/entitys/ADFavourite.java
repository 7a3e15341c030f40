/*
 * An AD subtype that adds no fields or behaviour of its own.
 */
package com.u17.loader.entitys;

public class ADFavourite extends AD {

}
