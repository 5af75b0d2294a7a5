package cats.data;

/**
 * The data config of the cats module; its databases are made by DatabaseFactory.
 */
public class Database {
}
