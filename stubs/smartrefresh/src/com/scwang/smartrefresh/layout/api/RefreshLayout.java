// Stand-in for SmartRefreshLayout 1.x: the refresh layout as header/footer creators see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout setPrimaryColorsId(int... primaryColorId);
}
