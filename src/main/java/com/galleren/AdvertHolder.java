/*
 * Wraps a single AdvertInfo reference in a holder object.
 */
package com.galleren;

final class AdvertHolder {

	final AdvertInfo advert;

	AdvertHolder(AdvertInfo advert) {
		super();
		this.advert = advert;
	}
}
