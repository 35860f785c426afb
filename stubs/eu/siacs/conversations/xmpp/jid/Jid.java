// Stand-in for the Conversations XMPP client: an address local@domain/resource.
package eu.siacs.conversations.xmpp.jid;

public class Jid {
	private final String local, domain, resource;

	private Jid(String local, String domain, String resource) {
		this.local = local;
		this.domain = domain;
		this.resource = resource;
	}

	/** Builds a jid; a local part with a space, '@' or '/' is invalid. */
	public static Jid fromParts(String local, String domain, String resource) throws InvalidJidException {
		if (local == null || local.isEmpty() || local.matches(".*[\\s@/].*")) {
			throw new InvalidJidException("Invalid local part: " + local);
		}
		return new Jid(local, domain, resource);
	}

	public String getLocalpart() {
		return local;
	}

	public String getDomainpart() {
		return domain;
	}

	public String toBare() {
		return local + "@" + domain;
	}

	@Override
	public String toString() {
		return toBare() + (resource == null ? "" : "/" + resource);
	}
}
