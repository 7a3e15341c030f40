/*
 * Supplies one lazily built Gson with default settings to JsonFileLoader, reusing it for every
 * requested class.
 */
package com.u17.comic.phone.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.json.JsonFileLoader;

public class GsonProvider extends JsonFileLoader{

    private Gson gson;

    @Override
    public <T> Gson getGson(Class<T> clzz) {
        if (gson == null){
            GsonBuilder builder = new GsonBuilder();
            gson = builder.create();
        }
        return gson;
    }
}
