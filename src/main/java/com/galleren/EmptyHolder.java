/*
 * Empty package-private class with no members or behaviour.
 */
package com.galleren;

class EmptyHolder{
	
}
