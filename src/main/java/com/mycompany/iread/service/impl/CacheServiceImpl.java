/*
 * Registers a cacheService bean whose add, update and delete methods have empty bodies, so each
 * call returns without storing, changing or removing anything.
 */
package com.mycompany.iread.service.impl;

import com.mycompany.iread.service.CacheService;

import org.springframework.stereotype.Service;

/**
 * 
 * <p>Title: CacheServiceImpl</p>
 * <p>Description: 缓存服务实现类</p> 
 *
 */
@Service("cacheService")
public class CacheServiceImpl implements CacheService {
    
    @Override
    public void addValue(String key, Object value) {
    }
    
    @Override
    public void updateValue(String key, Object value) {
    }
    
    @Override
    public void delValue(String key) {
    }
}
