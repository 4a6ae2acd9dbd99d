/*
 * Stand-in of the Baidu map SDK's com.baidu.mapapi.map.OverlayOptions: something to add to a map.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
