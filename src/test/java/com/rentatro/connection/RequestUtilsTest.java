/*
 * Pins RequestUtils' request signing. encryptResult makes the access code from the method name,
 * the request time and a key taken from encryptPassword. getRequestUrl adds time, access_code and
 * the key index to the controller and method path.
 */
package com.rentatro.connection;

import static org.junit.Assert.assertEquals;

import com.rentatro.AppTestBase;

import org.junit.Test;

public class RequestUtilsTest extends AppTestBase {

	@Test
	public void accessCodeHashesTheMethodWithTheRequestDayInChinaTime() {
		// 2026-12-14 16:30 UTC is 2026-12-15 00:30 in GMT+8; the digest was computed apart from the app.
		assertEquals("9e06b38490f6e55f618b6cbad991841be5a6bb48",
				RequestUtils.encryptResult("userlogin", 1797265800L, RequestUtils.encryptPassword[7]));
		assertEquals("http://api.carwash.example/Washer/userlogin?time=1797265800&access_code=9e06b38490f6e55f618b6cbad991841be5a6bb48&key=7",
				RequestUtils.getRequestUrl("Washer", "userlogin", 1797265800L, 7));
	}
}
