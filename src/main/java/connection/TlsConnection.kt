package connection

import java.security.cert.Certificate

/** A TLS connection and its [handshake], if one was made. */
class TlsConnection(val handshake: Handshake?) {
	/**
	 * A null handshake means none was made; the certificates keep their given order.
	 */
	class Handshake(private val peerCertificates: List<Certificate>) {
		fun peerCertificates() = peerCertificates
	}
}
