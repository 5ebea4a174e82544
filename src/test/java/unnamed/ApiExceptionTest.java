package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The account web requests' answers as the client reads them: "OK ..." is no error, "ERROR <code>
 * <message>" an error with that code (-4: no captcha needed), any other text an error of code 0,
 * a status other than 200 an error of that code.
 */
public class ApiExceptionTest {

	@Test
	public void answersBecomeNoErrorOrAnErrorWithItsCode() throws Exception {
		// English texts are loaded first, since the text for a bare code comes from them.
		Messages.load("en", null);
		assertNull(ApiException.parse("OK 1003\n"));
		ApiException taken = ApiException.parse("ERROR 1 There is already an account for joe@x.com.\n");
		assertEquals(1, taken.errorCode);
		assertEquals("There is already an account for joe@x.com.", taken.getMessage());
		// A code with no message gets the generic text.
		ApiException noCaptcha = ApiException.parse("ERROR -4");
		assertEquals(-4, noCaptcha.errorCode);
		assertEquals("An error occurred (code -4).", noCaptcha.getMessage());
		ApiException other = ApiException.parse("Service unavailable");
		assertEquals(0, other.errorCode);
		assertEquals("Service unavailable", other.getMessage());
		// A status other than 200 becomes the error code.
		ApiException status = ApiException.fromStatus(408);
		assertEquals(408, status.errorCode);
		assertEquals("An error occurred (code 408).", status.getMessage());
	}
}
