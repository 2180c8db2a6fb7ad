/*
 * Holds two fixed string constants: a host name and a package identifier matching this package.
 */
package ke.co.interintel.interintelmipay;

public class Constants {
    public static final String MIPAY_HOST = "gomipay.com";
    public static final String MIPAY_APP = "ke.co.interintel.interintelmipay";

}
