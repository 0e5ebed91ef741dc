/*
 * Empty class; it declares no fields, constructors or methods.
 */
package SyvaRia.CryptoHeader;

public class FileContentKey
{
}
