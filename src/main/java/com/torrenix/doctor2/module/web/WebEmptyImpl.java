/*
 * Declares a package-private BridgeHandler implementation that adds no members of its own.
 */
package com.torrenix.doctor2.module.web;

import jsbridge.BridgeHandler;

class WebEmptyImpl implements BridgeHandler {
}
