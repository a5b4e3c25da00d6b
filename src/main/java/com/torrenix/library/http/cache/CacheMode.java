package com.torrenix.library.http.cache;

/**
 * Chooses the order in which a request uses the network and the cache.
 */
public enum CacheMode {
    DEFAULT, //默认模式
    NO_CACHE,//不使用缓存
    REQUEST_FAILED_READ_CACHE,//先走网络，如果网络失败，再走缓存
    IF_NONE_CACHE_REQUEST,//如果缓存不存在才请求网络，否则使用缓存
    FIRST_CACHE_THEN_REQUEST//先使用缓存，再请求网络
}
