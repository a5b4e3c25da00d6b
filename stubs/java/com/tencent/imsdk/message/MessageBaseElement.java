// Stand-in for Tencent IM SDK: base of the elements a Message carries.
package com.tencent.imsdk.message;

public class MessageBaseElement {
}
