package SellaRex;

/** The tables and views of a connection. */
public class EntityList {
    private final EntityDef[] entities;

    public EntityList(EntityDef[] entities) {
        this.entities = entities;
    }

    public EntityDef[] getEntities() {
        return entities;
    }
}
