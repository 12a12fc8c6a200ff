package com.solnerio.common;

/**
 * Declares no members and is package-private, so only this package can refer to it.
 */
class Placeholder { }
