// Stand-in for XUpdate: turns the version-check response into an UpdateEntity.
package com.xuexiang.xupdate.proxy;

import com.xuexiang.xupdate.entity.UpdateEntity;

public interface IUpdateParser {
    /** parseJson: null when the response holds no version. */
    UpdateEntity parseJson(String json) throws Exception;
}
