/*
 * Empty marker interface that bounds the view type parameter of BasePresenterImpl.
 */
package com.torrenix.basics.base;

public interface BaseViewImpl {

}
