/*
 * Encrypts and decrypts strings with Triple DES in CBC mode with PKCS5 padding, using a key and IV
 * fixed in the object. encode turns the text into UTF-8 bytes, encrypts them and Base64-encodes
 * the result; decode runs those steps in reverse. Both build a fresh Cipher on each call through
 * getCipher.
 */
package notL.common.library.util

import android.util.Base64

import java.nio.charset.Charset

import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESedeKeySpec
import javax.crypto.spec.IvParameterSpec

object DES3Utils {
    private val ALGORITHM = "desede"
    private val ALGORITHM_CIPHER = "desede/CBC/PKCS5Padding"
    private val PASSWORD_CRYPT_KEY = "CHANGE_ME_24_BYTE_KEY___"
    private val IV = "01234567"
    private val ENCODING = "utf-8"

    val encoding: String
        get() = ENCODING

    fun encode(enString: String): String {
        var encryptString = ""
        try {
            val cipher = getCipher(Cipher.ENCRYPT_MODE)
            val enBytes = cipher.doFinal(enString.toByteArray(charset(encoding)))
            encryptString = Base64.encodeToString(enBytes, Base64.DEFAULT)
        } catch (e: Exception) {
        }

        return encryptString
    }

    fun decode(encryptStr: String): String {
        var decryptString = ""
        try {
            val decodeBytes = Base64.decode(encryptStr, Base64.DEFAULT)
            val cipher = getCipher(Cipher.DECRYPT_MODE)
            val decryptBytes = cipher.doFinal(decodeBytes)
            decryptString = String(decryptBytes, Charset.forName(encoding))
        } catch (e: Exception) {
        }

        // Bad Base64, a wrong key and broken padding all end here as an empty string, so callers
        // see the same result as a ciphertext of empty text.
        return decryptString
    }


    private fun getCipher(mode: Int): Cipher {
        // DESedeKeySpec needs at least 24 key bytes and IvParameterSpec must get 8 bytes, one DES
        // block; otherwise getCipher throws and the caller returns an empty string.
        val deSedeKeySpec = DESedeKeySpec(PASSWORD_CRYPT_KEY.toByteArray())
        val factory = SecretKeyFactory.getInstance(ALGORITHM)
        val desKey = factory.generateSecret(deSedeKeySpec)
        val cipher = Cipher.getInstance(ALGORITHM_CIPHER)
        val ips = IvParameterSpec(IV.toByteArray())
        cipher.init(mode, desKey, ips)
        return cipher
    }

}
