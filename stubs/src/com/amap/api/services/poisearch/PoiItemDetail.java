// Stand-in for the AMap SDK (com.amap.api), which no registry serves in this API generation: see README.
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
