package com.elbedor.elasticsearch.client;

/**
 * Stand-in for the maker's Elasticsearch client library, which no registry serves. The search
 * provider of 003_mesh only holds a client; no search server is reached.
 */
public class ElasticsearchClient<T> {
}
