/*
 * Command-line tool that writes three placeholder scene files as FlatBuffers, one per ringing
 * screen. Each instance owns one builder and one file name. scene() appends a scene table of flat
 * nodes under a root and collects its offset in operators. finish() adds the single background
 * colour, wraps the collected scenes and closes the buffer, so it must follow every scene() call
 * for that file. main runs scene, then finish, then write for each file, with node layout taken
 * from Spec helpers sized against a 1920×1080 canvas.
 */
package com.amazon.cloverleaf.scene;

import app.model.IntPair;
import app.model.Model;
import app.model.Option;
import app.model.Vec2;

import com.google.flatbuffers.FlatBufferBuilder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the placeholder ringing scenes src/main/assets/stark_{alarm,timer,reminder}Delighter.fb
 * (a tool, not a test): one solid background colour, the sub-scenes, text nodes and button slot
 * that the delighters and data providers bind, and a "show" marker, in the app.model layout that
 * SceneLoader reads. Run: java -cp target/classes:target/test-classes:FLATBUFFERS_JAR
 * com.amazon.cloverleaf.scene.PlaceholderScenes [assets dir]
 */
public final class PlaceholderScenes {

    /**
     * Scene roots, solids and sub-scene nodes all span this full 1920×1080 canvas.
     */
    private static final int WIDTH = 1920;
    private static final int HEIGHT = 1080;
    /**
     * Opaque white as ARGB, written as the int value of the text colour setting.
     */
    private static final int WHITE = 0xFFFFFFFF;

    /** A node of a scene: node 0 is the root, whose children are all the other nodes. */
    private static final class Spec {
        final String name;
        final int x, y, w, h;
        final int kind;          // Option kind, -1 for none (a group)
        final String label;      // solid, sub-scene or view label; text for kind 2
        /**
         * Key a data provider binds to this node, written as a datasource setting; null adds no
         * setting.
         */
        final String dataSource;

        Spec(String name, int x, int y, int w, int h, int kind, String label, String dataSource) {
            this.name = name;
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            this.kind = kind;
            this.label = label;
            this.dataSource = dataSource;
        }
    }

    /**
     * Text nodes are 1600 wide at x 160, leaving 160 on each side: 160 + 1600 + 160 = 1920.
     */
    private static Spec text(String name, int y, int h, String key) {
        return new Spec(name, 160, y, 1600, h, 2, "", key);
    }

    private static Spec solid(String name) {
        return new Spec(name, 0, 0, WIDTH, HEIGHT, 0, name, null);
    }

    private static Spec subScene(String name, String scene) {
        return new Spec(name, 0, 0, WIDTH, HEIGHT, 3, scene, null);
    }

    /**
     * The button slot starts at y 820 and is 160 high, so it ends at 980, 100 pixels above the
     * bottom edge; its datasource is the key the delighter binds.
     */
    private static Spec buttons(String name) {
        return new Spec(name, 160, 820, 1600, 160, 0, name, "Delighter.buttonsPlaceholder");
    }

    /**
     * One builder per file, starting at 1024 bytes and growing as needed; every offset held in
     * operators is meaningful only inside this builder.
     */
    private final FlatBufferBuilder builder = new FlatBufferBuilder(1024);
    /**
     * Offsets of finished scene tables in the order scene() was called; finish writes them in that
     * same order.
     */
    private final List<Integer> operators = new ArrayList<>();
    private final String file;

    private PlaceholderScenes(String file) {
        this.file = file;
    }

    /**
     * Strings are created before startTable because FlatBuffers forbids building another object
     * while a table is open; a null text gives offset 0, and any value equal to its default (0 or
     * 0f) is left out of the table.
     */
    private int setting(String name, String text, float ratio, int priority) {
        int nameOffset = builder.createString(name);
        int textOffset = text == null ? 0 : builder.createString(text);
        builder.startTable(4);
        builder.addOffset(0, nameOffset, 0);
        builder.addOffset(1, textOffset, 0);
        builder.addFloat(2, ratio, 0f);
        builder.addInt(3, priority, 0);
        return builder.endTable();
    }

    private int intVector(int[] values) {
        // Element size 4, alignment 4. FlatBuffers writes back to front, so values are added last
        // to first and the vector reads in the original order: {1, 2, 3} is added as 3, 2, 1.
        builder.startVector(4, values.length, 4);
        for (int i = values.length - 1; i >= 0; i--) {
            builder.addInt(values[i]);
        }
        return builder.endVector();
    }

    /**
     * Everything the node refers to (settings vector, child vector, name, option) is built before
     * startModel, since no other object may be created while the node table is open.
     */
    private int model(Spec spec, int[] children) {
        List<Integer> settings = new ArrayList<>();
        // Text nodes get a 48 point size, white colour and bounds matching the node's own size,
        // e.g. "0 0 1600 90" for the alarm title.
        if (spec.kind == 2) {
            settings.add(setting("point", null, 48f, 0));
            settings.add(setting("color", null, 0f, WHITE));
            settings.add(setting("bounds", "0 0 " + spec.w + " " + spec.h, 0f, 0));
        }
        if (spec.dataSource != null) {
            settings.add(setting("datasource", spec.dataSource, 0f, 0));
        }
        int settingsVector = builder.createVectorOfTables(settings.stream().mapToInt(Integer::intValue).toArray());
        // Offset 0 stands for no child vector, and the slot is then left unset below.
        int childVector = children.length > 0 ? intVector(children) : 0;
        int name = builder.createString(spec.name);
        int option = 0;
        // Only nodes with a kind get an Option; the root group has kind -1 and a null label, so
        // this guard also keeps createString away from null.
        if (spec.kind >= 0) {
            int label = builder.createString(spec.label);
            Option.startOption(builder);
            Option.addKind(builder, (byte) spec.kind);
            Option.addValue(builder, label);
            option = Option.endOption(builder);
        }
        Model.startModel(builder);
        Model.addVersion(builder, name);
        // Position (x, y) and size (w, h) are written as inline structs through these methods.
        Model.addSubgraphs(builder, Vec2.createVec2(builder, spec.x, spec.y));
        Model.addBuffers(builder, IntPair.createIntPair(builder, spec.w, spec.h));
        if (option != 0) {
            Model.addDescription(builder, option);
        }
        // Slots 4 and 8 are written by raw index; the settings slot is set even when the vector is
        // empty.
        builder.addOffset(4, settingsVector, 0);
        if (childVector != 0) {
            builder.addOffset(8, childVector, 0);
        }
        return Model.endModel(builder);
    }

    /** A "show" marker: Buffer2 slot 1 holds the start and slot 2 the length (Scene2). */
    private int showSubgraph() {
        // Builds one marker named "show" with start 0 and length 1, then an outer table whose slot
        // 0 holds the one-element marker vector.
        int name = builder.createString("show");
        builder.startTable(3);
        builder.addOffset(0, name, 0);
        builder.addInt(1, 0, 0);
        builder.addInt(2, 1, 0);
        int marker = builder.endTable();
        int markers = builder.createVectorOfTables(new int[] {marker});
        builder.startTable(3);
        builder.addOffset(0, markers, 0);
        return builder.endTable();
    }

    /** Scene kind 0 is a top scene, any other kind a sub-scene. */
    private void scene(String name, int kind, Spec... nodes) {
        // Slot 0 is kept for the root, so nodes go to 1..n and the root's children are those
        // indices: three nodes give children {1, 2, 3} and four models. With no nodes the root
        // gets no child vector.
        int[] models = new int[nodes.length + 1];
        int[] children = new int[nodes.length];
        for (int i = 0; i < nodes.length; i++) {
            children[i] = i + 1;
            models[i + 1] = model(nodes[i], new int[0]);
        }
        models[0] = model(new Spec(name, 0, 0, WIDTH, HEIGHT, -1, null, null), children);
        int modelVector = builder.createVectorOfTables(models);
        int subgraph = showSubgraph();
        int nameOffset = builder.createString(name);
        // The scene's description field holds the output file name.
        int description = builder.createString(file);
        builder.startTable(7);
        builder.addOffset(0, nameOffset, 0);
        builder.addFloat(1, 1f, 0f);
        // Kind byte 0 marks the top scene; since 0 is also the default, it is omitted from
        // top-scene tables.
        builder.addByte(2, (byte) kind, 0);
        builder.addOffset(3, description, 0);
        builder.addOffset(4, modelVector, 0);
        builder.addOffset(6, subgraph, 0);
        operators.add(builder.endTable());
    }

    /** The file's resources: one solid colour named "background" (app.model.Node + Vec4). */
    private ByteBuffer finish(float red, float green, float blue) {
        int solidName = builder.createString("background");
        builder.startTable(3);
        builder.addOffset(0, solidName, 0);
        // Aligns for a 16-byte struct of four floats. The buffer grows backwards, so alpha, blue,
        // green and red are put in reverse and the struct reads red, green, blue, alpha, with
        // alpha 1.
        builder.prep(4, 16);
        builder.putFloat(1f);
        builder.putFloat(blue);
        builder.putFloat(green);
        builder.putFloat(red);
        // The struct was just written at the current offset, so that offset is what slot 1 points
        // to.
        builder.addStruct(1, builder.offset(), 0);
        int solid = builder.endTable();
        int solids = builder.createVectorOfTables(new int[] {solid});
        // Only slot 0 of this five-slot table is set, holding the one-colour list.
        builder.startTable(5);
        builder.addOffset(0, solids, 0);
        int graph = builder.endTable();
        int operatorVector = builder.createVectorOfTables(operators.stream().mapToInt(Integer::intValue).toArray());
        builder.startTable(2);
        builder.addOffset(0, operatorVector, 0);
        builder.addOffset(1, graph, 0);
        // Root table: slot 0 holds the scenes and slot 1 the resources; finish aligns the buffer
        // and records the root offset at its start.
        builder.finish(builder.endTable());
        // The returned buffer covers only the written bytes, starting at the root offset.
        return builder.dataBuffer();
    }

    private static void write(String dir, String file, ByteBuffer data) throws IOException {
        // The output path is dir/name.fb; try-with-resources closes the channel even if the write
        // throws.
        try (FileChannel out = new FileOutputStream(dir + "/" + file + ".fb").getChannel()) {
            out.write(data);
        }
    }

    public static void main(String[] args) throws IOException {
        // The first argument overrides the assets directory; the relative default assumes the
        // project root as the working directory.
        String dir = args.length > 0 ? args[0] : "src/main/assets";

        PlaceholderScenes alarm = new PlaceholderScenes("stark_alarmDelighter");
        // The top scene, kind 0, is built first, so it is the first entry in operators; its
        // sub-scene nodes name scenes defined by the later calls.
        alarm.scene("alarmDelighter", 0,
                subScene("backgroundcomp", "alarmBackground"), subScene("uicomp", "alarmUi"));
        alarm.scene("alarmBackground", 1, solid("background"));
        alarm.scene("alarmUi", 1,
                text("title", 80, 90, "alarm.title"),
                text("subtitle", 180, 70, "alarm.subtitle"),
                text("greeting1", 300, 120, "alarm.greeting1"),
                text("temp", 440, 90, "alarm.temp"),
                new Spec("weathericon", 1600, 440, 160, 160, 3, "alarmWeatherIcon", null),
                text("hint", 660, 70, "alarm.hint"),
                buttons("ButtonsPlaceholder"));
        // A scene with no nodes, so its root gets no child vector.
        alarm.scene("alarmWeatherIcon", 1);
        // finish runs after every scene of this file; the three floats are the background's red,
        // green and blue.
        write(dir, alarm.file, alarm.finish(0.05f, 0.15f, 0.35f));

        PlaceholderScenes timer = new PlaceholderScenes("stark_timerDelighter");
        timer.scene("timerDelighter", 0, solid("background"), subScene("uicomp", "timerUi"));
        timer.scene("timerUi", 1,
                text("header", 80, 90, "timer.header"),
                text("text1", 300, 160, "timer.text1"),
                text("hint", 660, 70, "timer.hint"),
                buttons("ButtonPlaceholder"));
        write(dir, timer.file, timer.finish(0.0f, 0.25f, 0.25f));

        PlaceholderScenes reminder = new PlaceholderScenes("stark_reminderDelighter");
        reminder.scene("reminderDelighter", 0,
                subScene("backgroundcomp", "reminderBackground"), subScene("uicomp", "reminderUi"));
        reminder.scene("reminderBackground", 1, solid("background"));
        reminder.scene("reminderUi", 1,
                text("greeting1", 200, 120, "reminder.greeting1"),
                text("greeting2", 360, 120, "reminders.greeting2"),
                text("hint", 660, 70, "reminder.hint"),
                buttons("ButtonPlaceholder"));
        write(dir, reminder.file, reminder.finish(0.25f, 0.08f, 0.3f));
    }
}
