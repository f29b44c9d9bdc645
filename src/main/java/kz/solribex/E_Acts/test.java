/*
 * Empty class with no fields, methods or behaviour.
 */
package kz.solribex.E_Acts;

public class test {
}
