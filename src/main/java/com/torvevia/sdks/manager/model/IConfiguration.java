package com.torvevia.sdks.manager.model;

/**
 * Marker type for the configurations a version can carry.
 */
public interface IConfiguration {

}
