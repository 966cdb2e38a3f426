/*
 * Adds no members, only a second type name for GroupMappingServiceProvider.
 */
package org.apache.hadoop.security;

public interface ClouderaGroupMappingServiceProvider 
                          extends GroupMappingServiceProvider {
}
