/*
 * Key-value cache contract: add, update and delete a value by string key.
 */
package com.mycompany.iread.service;

public interface CacheService {

    void addValue(String key, Object value);

    void updateValue(String key, Object value);

    void delValue(String key);
}
