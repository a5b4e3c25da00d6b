/*
 * Holds one shared string constant used as the authorization value.
 */
package io.agora.education.constant;

public class ConstantBean {

    public static final String AUTHORIZATION = "YOUR_AUTHORIZATION_TOKEN";


}
