/*
 * Immutable id and name pair. Equality and hash use the id alone, so list searches such as indexOf
 * find a crumb by its id whatever its name.
 */
package cn.rongcloud.contactx.organization;

/**
 * One crumb of the organization path: an organization's id and name. Two crumbs are the same when
 * their ids are.
 */
public class OrganizationPathNode {
    private final String id;
    private final String name;

    public OrganizationPathNode(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OrganizationPathNode && id != null && id.equals(((OrganizationPathNode) o).id);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal nodes share an id and so a hash.
        return id == null ? 0 : id.hashCode();
    }
}
