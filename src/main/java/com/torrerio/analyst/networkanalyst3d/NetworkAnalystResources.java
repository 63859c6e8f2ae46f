package com.torrerio.analyst.networkanalyst3d;

import com.torrerio.data.InternalResource;

/**
 * Messages of this package, through the library's InternalResource.
 */
class NetworkAnalystResources {
	static String getString(String name, String key, String resources) {
		return InternalResource.loadString(name, key, resources);
	}
}
