/*
 * Empty serializable marker type; it declares no fields or methods.
 */
package SyvaRia.CryptoBean;

import java.io.Serializable;

public class CryptoBean implements Serializable
{
}
