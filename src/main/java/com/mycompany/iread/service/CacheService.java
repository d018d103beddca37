package com.mycompany.iread.service;

public interface CacheService {

    void addValue(String key, Object Value);

    void updateValue(String key, Object Value);

    void delValue(String key);
}
