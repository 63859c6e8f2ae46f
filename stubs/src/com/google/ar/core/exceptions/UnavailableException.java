// Stand-in for ARCore's UnavailableException (base of the "ARCore cannot run" exceptions).
package com.google.ar.core.exceptions;

public class UnavailableException extends Exception {}
