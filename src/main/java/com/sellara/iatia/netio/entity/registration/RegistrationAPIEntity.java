package com.sellara.iatia.netio.entity.registration;

/**
 * The answer to the "registerUser" call; its caller reads nothing from it.
 */
public class RegistrationAPIEntity {
}
