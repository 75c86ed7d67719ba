/*
 * Process-wide holder for one DbHelper and the shopping item currently in use, reached through
 * getInstance. The instance is created lazily without synchronization, and getDb returns null
 * until setDb has been called.
 */
package eltefen.recipe.app.utility;

import eltefen.recipe.app.db.DbHelper;
import eltefen.recipe.app.model.ShoppingItem;

public class SingletonDbAccess{
    private static SingletonDbAccess mInstance= null;

    private DbHelper dbh;
    private ShoppingItem currentShoppingItem;

    private SingletonDbAccess(){}

    public static SingletonDbAccess getInstance(){
        if(mInstance == null)
            mInstance = new SingletonDbAccess();
        return mInstance;
    }

    public DbHelper getDb() {
        return dbh;
    }

    public void setDb(DbHelper dbh) {
        this.dbh = dbh;
    }

    public ShoppingItem getCurrentShoppingItem() {
        return currentShoppingItem;
    }

    public void setCurrentShoppingItem(ShoppingItem shoppingItem) {
        this.currentShoppingItem = shoppingItem;
    }
}
