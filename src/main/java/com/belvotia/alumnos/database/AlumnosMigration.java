/*
 * Upgrades a stored Realm database from an older schema version to the current one, one version
 * step at a time. Each if block checks the running oldVersion, edits the shared RealmSchema for
 * that single step, then increments oldVersion so the next block fires. A database at version 3
 * therefore runs the blocks for 3 through 11 in order and ends at 12. The version 10 and 11 blocks
 * look classes up first and return early if one is absent.
 */
package com.belvotia.alumnos.database;

import android.util.Log;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class AlumnosMigration implements RealmMigration {

    /**
     * Works through DynamicRealm and string class and field names because the typed model classes
     * describe only the newest layout.
     */
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

        // DynamicRealm exposes an editable schema
        RealmSchema schema = realm.getSchema();

        // Version 0 to 1: existing VideoData and AudioData rows get a required Duration string,
        // and the transform fills each existing row with "00:00".
        if(oldVersion==0){
            schema.get("VideoData")
                    .addField("Duration", String.class, FieldAttribute.REQUIRED)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.set("Duration", "00:00");
                        }
                    });
            schema.get("AudioData")
                    .addField("Duration", String.class, FieldAttribute.REQUIRED)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.set("Duration", "00:00");
                        }
                    });

            // Bumping the local copy is what chains the steps; without it a version-0 database
            // would stop here and miss every later change.
            oldVersion++;
        }

        // GameActivityRequest must be created first, because the gameActivities list on
        // RegisterActivityRequest links to it through schema.get, which would find nothing if the
        // order were swapped.
        if(oldVersion==1){
            schema.create("GameActivityRequest")
                    .addField("id", Integer.class, FieldAttribute.PRIMARY_KEY)
                    .addField("dinamicId", String.class)
                    .addField("errorNum", Integer.class);

            schema.create("RegisterActivityRequest")
                    .addField("id", Integer.class, FieldAttribute.PRIMARY_KEY)
                    .addField("studentId", String.class)
                    .addField("contentType", Integer.class)
                    .addField("startTime", String.class)
                    .addField("endTime", String.class)
                    .addField("finished", Boolean.class)
                    .addRealmListField("gameActivities", schema.get("GameActivityRequest"));

            oldVersion++;
        }

        // Every existing GameData row starts with needDownload true, whereas a plain boolean
        // column would default to false.
        if(oldVersion==2){

            schema.get("GameData")
                    .addField("needDownload", boolean.class, FieldAttribute.REQUIRED)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.set("needDownload", true);
                        }
                    });

            oldVersion++;
        }

        // Each new string is added as required, existing rows are filled with an empty string, and
        // only then is the column made nullable, so old rows hold "" while later rows may store
        // null.
        if(oldVersion==3){

            // Adding Fields Game Id and Zip Url
            RealmObjectSchema videoDataSchema = schema.get("VideoData")
                    .addField("gameId", String.class, FieldAttribute.REQUIRED)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.set("gameId", "");
                        }
                    });

            videoDataSchema.setNullable("gameId", true);

            videoDataSchema.addField("zipUrl", String.class, FieldAttribute.REQUIRED)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.set("zipUrl", "");
                            }
                        });

            videoDataSchema.setNullable("zipUrl", true);

            videoDataSchema.addField("animationType", int.class, FieldAttribute.REQUIRED)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.set("animationType", 0);
                        }
                    });

            oldVersion++;
        }

        // Classes are built bottom-up: PositionsMap, then GameMap with a positions list pointing
        // at it, then a gameMap link on CourseData, since each schema.get needs its target class
        // to exist already.
        if(oldVersion==4){

            schema.create("PositionsMap")
                    .addField("id", Integer.class, FieldAttribute.PRIMARY_KEY)
                    .addField("gameId", String.class)
                    .addField("zipUrl", String.class)
                    .addField("xStart", double.class)
                    .addField("xEnd", double.class)
                    .addField("yStart", double.class)
                    .addField("yEnd", double.class);


            schema.create("GameMap")
                    .addField("idMap", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("title", String.class)
                    .addField("backImage", String.class)
                    .addField("frontImage", String.class)
                    .addField("marker", String.class)
                    .addField("color", String.class)
                    .addField("updatedOn", String.class)
                    .addRealmListField("positions", schema.get("PositionsMap"));

            schema.get("CourseData")
                    .addRealmObjectField("gameMap", schema.get("GameMap"));

            oldVersion++;
        }

        // Existing courses get a games list linking to GameData objects, starting empty.
        if(oldVersion==5){

            schema.get("CourseData")
                    .addRealmListField("games", schema.get("GameData"));

            oldVersion++;
        }

        // SectionsMap reuses PositionsMap for its positions list and is then hung off GameMap as a
        // sections list.
        if(oldVersion==6){


            schema.create("SectionsMap")
                    .addField("id", Integer.class, FieldAttribute.PRIMARY_KEY)
                    .addField("backImage", String.class)
                    .addField("frontImage", String.class)
                    .addField("height", int.class)
                    .addField("width", int.class)
                    .addRealmListField("positions", schema.get("PositionsMap"));

            schema.get("GameMap")
                    .addRealmListField("sections", schema.get("SectionsMap"));

            oldVersion++;
        }

        if(oldVersion==7){

            schema.get("PositionsMap")
                    .addField("isLastSection", boolean.class, FieldAttribute.REQUIRED)
                    .transform(obj -> obj.set("isLastSection", false));

            oldVersion++;
        }

        // Repeats the version-3 pattern for two more gameId/zipUrl pairs; needDownloadGame stays
        // required and starts true on every existing row.
        if(oldVersion==8){
            // Adding Fields Game Id and Zip Url
            RealmObjectSchema videoDataSchema = schema.get("VideoData")
                    .addField("gameId2", String.class, FieldAttribute.REQUIRED)
                    .transform(obj -> obj.set("gameId2", ""));

            videoDataSchema.setNullable("gameId2", true);

            videoDataSchema.addField("zipUrl2", String.class, FieldAttribute.REQUIRED)
                    .transform(obj -> obj.set("zipUrl2", ""));

            videoDataSchema.setNullable("zipUrl2", true);

            // Adding Fields Game Id and Zip Url
            videoDataSchema.addField("gameId3", String.class, FieldAttribute.REQUIRED)
                    .transform(obj -> obj.set("gameId3", ""));

            videoDataSchema.setNullable("gameId3", true);

            videoDataSchema.addField("zipUrl3", String.class, FieldAttribute.REQUIRED)
                    .transform(obj -> obj.set("zipUrl3", ""));

            videoDataSchema.setNullable("zipUrl3", true);

            videoDataSchema.addField("needDownloadGame", boolean.class, FieldAttribute.REQUIRED)
                    .transform(obj -> obj.set("needDownloadGame", true));

            oldVersion++;
        }

        // Changes no schema; it only logs and advances the counter so the next step can run.
        if(oldVersion==9){
            Log.d("DOONAMIS_REALM", "TEST 1");

            oldVersion++;
        }

        // Turns the id of PositionsMap and SectionsMap from a nullable Integer primary key into a
        // required int that is not a primary key.
        if(oldVersion==10){
            Log.d("DOONAMIS_REALM", "TEST 2");

            RealmObjectSchema positionsSchema = schema.get("PositionsMap");
            // If PositionsMap is missing, migrate returns here and none of the remaining steps
            // run, including this version's SectionsMap change.
            if (positionsSchema==null)return;
            // The value is copied into new_id before id is dropped, and the primary key is removed
            // before its field; renaming last keeps the column name id. A row whose id was 7 gets
            // new_id 7, which is then renamed back to id.
            positionsSchema
                    .addField("new_id", int.class)
                    .transform(obj -> obj.setInt("new_id", obj.getInt("id")))
                    .removePrimaryKey()
                    .removeField("id")
                    .renameField("new_id", "id");

            RealmObjectSchema sectionsSchema = schema.get("SectionsMap");
            if (sectionsSchema==null)return;
            sectionsSchema
                    .addField("new_id", int.class)
                    .transform(obj -> obj.setInt("new_id", obj.getInt("id")))
                    .removePrimaryKey()
                    .removeField("id")
                    .renameField("new_id", "id");

            oldVersion++;
        }

        // Version 11 to 12 adds string lists such as viewedBy and finishedBy to AudioData,
        // VideoData, PositionsMap and GameData; existing rows start with empty lists.
        if(oldVersion==11){
            Log.d("DOONAMIS_REALM", "TEST FINAL");
            /****     AUDIO REALM MIGRATION    ****/
            RealmObjectSchema audioDataSchema = schema.get("AudioData");
            if (audioDataSchema==null)return;
            audioDataSchema.addRealmListField("viewedBy", String.class);

            /****     VIDEO REALM MIGRATION    ****/
            RealmObjectSchema videoDataSchema = schema.get("VideoData");
            if (videoDataSchema==null)return;
            videoDataSchema.addRealmListField("viewedBy", String.class);
            videoDataSchema.addRealmListField("gameViewedBy", String.class);
            videoDataSchema.addRealmListField("game2ViewedBy", String.class);
            videoDataSchema.addRealmListField("game3ViewedBy", String.class);

            /****     POSITION MAP MODEL    ****/
            RealmObjectSchema positionsSchema = schema.get("PositionsMap");
            if (positionsSchema==null)return;
            // gameId is rebuilt as a fresh String column with its values copied over, then made
            // the primary key; addPrimaryKey requires the existing gameId values to be unique
            // across PositionsMap rows, otherwise Realm throws and the migration fails.
            positionsSchema.addRealmListField("viewedBy", String.class)
                           .addRealmListField("finishedBy", String.class)
                           .addField("new_gameId", String.class)
                           .transform(obj -> obj.setString("new_gameId", obj.getString("gameId")))
                           .removeField("gameId")
                           .renameField("new_gameId", "gameId")
                           .addPrimaryKey("gameId");

            /****     GAME DATA MODEL    ****/
            RealmObjectSchema gameSchema = schema.get("GameData");
            if (gameSchema==null)return;
            gameSchema.addRealmListField("viewedBy", String.class);
            gameSchema.addRealmListField("finishedBy", String.class);

            oldVersion++;
        }

        // Logs whether the step chain ended exactly at the version Realm asked for; a mismatch is
        // only logged, not raised.
        Log.d("DOONAMIS_REALM", "old is new = " + (oldVersion==newVersion));
    }
}
