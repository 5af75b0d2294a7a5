/*
 * Supplies the quiz with ten cat breeds, each a DataEntry that holds Android resource ids for its
 * name string, its picture drawable and its wiki string. Every breed is handed to the QuizDatabase
 * superclass through its constructor. Quiz code can then read a breed generically: getFieldNames
 * gives the keys, and getValue and getValueType look each key up without touching the fields
 * directly.
 */
package cats.data;

import com.dralerex.cats.R;

import app.quiz.DataEntry;
import app.quiz.QuizDatabase;

/**
 * The cat breeds: name, picture and Wikipedia article title of each. Ids are stable: saved progress keeps them.
 */
public class CatsDatabase extends QuizDatabase {

    public static class Breed extends DataEntry {

        /**
         * Each key here needs a case in both getValue and getValueType. A key missing from a
         * switch falls to its default, giving 0 and 4.
         */
        public static final String[] FIELDS = {"name", "picture", "wiki"};

        public final int name, picture, wiki;

        public Breed(int id, int name, int picture, int wiki) {
            super(id);
            this.name = name;
            this.picture = picture;
            this.wiki = wiki;
        }

        @Override
        public String[] getFieldNames() {
            return FIELDS;
        }

        /** The resource id of the field's value, 0 if none. */
        @Override
        public int getValue(String field) {
            // An unknown key, such as "color", falls to default and yields 0, the value documented
            // above for no resource.
            switch (field) {
                case "name":
                    return name;
                case "picture":
                    return picture;
                case "wiki":
                    return wiki;
                default:
                    return 0;
            }
        }

        /** The value type: 0 text, 1 photo, 4 none. */
        @Override
        public int getValueType(String field) {
            // name and wiki share the text type because both hold string resource ids; picture
            // holds a drawable id, hence the photo type.
            switch (field) {
                case "name":
                case "wiki":
                    return 0;
                case "picture":
                    return 1;
                default:
                    return 4;
            }
        }
    }

    public CatsDatabase() {
        // The first argument of each Breed is its id, running 0 to 9 in list order. Progress is
        // saved under these ids, so reordering the list is harmless, but reusing or renumbering an
        // id would attach old progress to another breed.
        super(new Breed(0, R.string.cat_abyssinian, R.drawable.cat_abyssinian, R.string.wiki_abyssinian),
                new Breed(1, R.string.cat_bengal, R.drawable.cat_bengal, R.string.wiki_bengal),
                new Breed(2, R.string.cat_birman, R.drawable.cat_birman, R.string.wiki_birman),
                new Breed(3, R.string.cat_british_shorthair, R.drawable.cat_british_shorthair, R.string.wiki_british_shorthair),
                new Breed(4, R.string.cat_maine_coon, R.drawable.cat_maine_coon, R.string.wiki_maine_coon),
                new Breed(5, R.string.cat_persian, R.drawable.cat_persian, R.string.wiki_persian),
                new Breed(6, R.string.cat_ragdoll, R.drawable.cat_ragdoll, R.string.wiki_ragdoll),
                new Breed(7, R.string.cat_russian_blue, R.drawable.cat_russian_blue, R.string.wiki_russian_blue),
                new Breed(8, R.string.cat_siamese, R.drawable.cat_siamese, R.string.wiki_siamese),
                new Breed(9, R.string.cat_sphynx, R.drawable.cat_sphynx, R.string.wiki_sphynx));
    }
}
