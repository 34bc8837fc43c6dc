/*
 * Holds a fixed table that maps string ids to one or two sentences of Spanish descriptive text for
 * each curse, and offers a single static lookup over it. The table is built once when the class
 * initializes and never changes afterwards, so every read sees the same entries. Callers pass an
 * id to of and get the text back, or null when the id has no entry. There is no fallback text, and
 * calls need no particular order.
 */
package com.garsadex.jjk.entity.curse;

import java.util.Map;

/**
 * Ficha descriptiva de cada maldición: una o dos frases por id, reunidas en un
 * único sitio.
 */
public final class CurseLore {
    /**
     * The private constructor means no instance can be created from outside, so all access goes
     * through the static table and the lookup.
     */
    private CurseLore() {}

    /**
     * Map.ofEntries builds an unmodifiable map. Calling put or remove on it throws
     * UnsupportedOperationException, a repeated key throws IllegalArgumentException, and a null
     * key or value throws NullPointerException. Because this runs during class initialization,
     * either of the last two stops the class from loading, so each new entry needs a fresh id and
     * non-null text. The map's iteration order is unspecified, so the order written here means
     * nothing to code that walks TEXT. The field is package-private, so other classes in this
     * package can read it directly without going through of.
     */
    static final Map<String, String> TEXT = Map.ofEntries(
        Map.entry("cursed_spirit_g4", "Una maldición menor sin forma fija. Débil sola; peligrosa en grupo."),
        Map.entry("cursed_spirit_g3", "Maldición común algo más dura. Asusta a los novatos, pero huye si la acorralas."),
        Map.entry("cursed_spirit_g2", "Maldición voraz de Grado 2. Caza animales cuando no encuentra hechiceros."),
        Map.entry("cursed_spirit_g1", "Maldición de Grado 1 que sabe usar el Dominio Simple para defenderse."),
        Map.entry("cursed_spirit_special", "Una maldición de Grado Especial sin nombre. Despliega su Vientre Maldito: dentro, el aire es carne."),
        Map.entry("cabeza_de_mosca", "Las maldiciones más comunes: cabezas aladas que vuelan en enjambre. Si golpeas a una, vienen todas."),
        Map.entry("maldicion_rastrera", "Se arrastra por el suelo y las paredes en grupos. Poca cosa sola."),
        Map.entry("ojo_flotante", "Un ojo que flota y te acecha. Su mirada te deja lento y brillando."),
        Map.entry("rana_maldita", "Sapo de boca humana y lomo de perlas. Te atrapa con la lengua desde lejos y huye si le va mal."),
        Map.entry("maldicion_del_hombro", "Bichito que se te sube al hombro y te sujeta. Cobarde: huye en cuanto la ves."),
        Map.entry("mano_del_desague", "Espera escondida en el agua de los desagües y te agarra cuando pasas cerca."),
        Map.entry("polilla_maldita", "Polillas que salen de noche en enjambre. De día huyen del sol y no te persiguen a la luz."),
        Map.entry("cucaracha_maldita", "Las cucarachas de Kurourushi, reforzadas con energía maldita. Nunca vienen solas."),
        Map.entry("mosca_amarilla", "Moscas gordas de ojos rojos enormes que llegan en enjambre."),
        Map.entry("ojos_andantes", "Globos oculares con patas que corretean en grupo y te miran fijo."),
        Map.entry("susurro", "Bocas aladas que cuchichean cerca de las aldeas. Su grito te ralentiza."),
        Map.entry("calavera_voladora", "Calaveras con cuerpo de gusano que vuelan en enjambre."),
        Map.entry("pez_volador", "Un pez dentudo que nada por el aire y se lanza en picado."),
        Map.entry("maldicion_insomnio", "Un ojo que nunca se cierra. Nadie puede dormir con ella cerca."),
        Map.entry("hojas_examen", "Hojas de examen tachadas en rojo que vuelan en enjambre y cortan."),
        Map.entry("muneca_olvidada", "Una muñeca rota que salta sobre ti y llora cuando huye. Vive bajo techo."),
        Map.entry("maldicion_basura", "Un montón de bolsas de basura que escupe porquería cerca de las aldeas."),
        Map.entry("ojo_cerradura", "Un ojo en una cerradura que aparece a tu lado cuando no miras."),
        Map.entry("gusano_maldito", "Gusanos de boca roja que se hunden en la tierra y brotan bajo tus pies."),
        Map.entry("escupidora", "Una masa que te escupe energía maldita desde lejos. Cobarde de cerca."),
        Map.entry("maldicion_de_la_boca", "Toda boca. Salta sobre ti desde lejos y prefiere a los heridos."),
        Map.entry("maldicion_rehen", "Una mole azul enorme que te agarra y salta sobre ti. Se traga a sus presas."),
        Map.entry("ciempies_maldito", "Ciempiés rojos que excavan y salen del suelo bajo tus pies."),
        Map.entry("ahogado_del_rio", "Espera en el agua y te arrastra al fondo si te acercas."),
        Map.entry("paraguas_maldito", "Un paraguas viejo con lengua. Salta y te atrapa con ella."),
        Map.entry("calamar_maldito", "Calamares voladores que brillan en la oscuridad y disparan tinta que ciega."),
        Map.entry("raya_maldita", "Una raya que vuela y cae en picado, arrollando lo que pilla."),
        Map.entry("utero_maldito_eishu", "Late en silencio. Si no lo exorcizas a tiempo, madura en un Portador del Dedo."),
        Map.entry("gusano_de_inventario", "Un gusano maldito muy raro que no ataca: huye y se entierra. Si lo cazas, suelta un tesoro."),
        Map.entry("maldicion_cresta", "Cuadrúpedo de sonrisa enorme y cresta amarilla. Salta sobre los heridos."),
        Map.entry("maldicion_peluda", "Una bola de pelo naranja con un ojo en tallo. Te sujeta con sus brazos flacos y huye si pierde."),
        Map.entry("maldicion_famelica", "Esquelética y siempre hambrienta. Te agarra o te atrapa con su lengua morada."),
        Map.entry("cara_de_caballo", "Una cara de caballo con piel humana. Defiende su sitio y te agarra si entras."),
        Map.entry("perro_del_rencor", "Perros ciegos con la cadena rota. Cazan en jauría y no sueltan lo que muerden."),
        Map.entry("cara_llorona", "Una cara de bebé aterrada que vuela. Su llanto te ralentiza; huye si la acorralas."),
        Map.entry("maldicion_moteada", "Cabeza de seta con lunares que escupe desde lejos."),
        Map.entry("masa_carnosa", "Un montón de carne con un ojo. Se te pega y te sujeta."),
        Map.entry("larva_cara_humana", "Una larva con la cara de un anciano. Te sujeta si te acercas; si no, huye."),
        Map.entry("maldicion_raices", "Una maraña de raíces que acecha invisible bajo techo y te sujeta al descubrirse."),
        Map.entry("hora_punta", "Una masa de oficinistas que embiste y te arrastra como el tren lleno."),
        Map.entry("maldicion_espejo", "Hecha de espejos rotos. Te devuelve el daño de las técnicas que le lanzas."),
        Map.entry("maldicion_deuda", "Una serpiente de monedas viejas que te sujeta y te pesa encima."),
        Map.entry("enfermera_espera", "Una enfermera retorcida que te pincha desde lejos y te sujeta. Vive bajo techo."),
        Map.entry("niebla_olvido", "Una niebla con caras borrosas. Te ciega y te hace olvidar qué técnica ibas a usar."),
        Map.entry("arana_de_los_techos", "Acecha desde los techos y te lanza telaraña que casi no te deja moverte."),
        Map.entry("boca_rajada", "La leyenda urbana: se lanza contra ti con sus tijeras y deja cortes que pudren."),
        Map.entry("ko_guy", "Saltamontes humanoide que salta sobre ti y escupe desde lejos."),
        Map.entry("maldicion_gigante_instituto", "Una bestia de seis patas enorme que defiende su sitio: agarra y aplasta."),
        Map.entry("kechizu", "Uno de los hermanos de las Pinturas de la Muerte. Escupe sangre que pudre; si cae Eso, enloquece."),
        Map.entry("mole_aplastante", "Una mole que salta muy alto y te cae encima. Aturde al caer."),
        Map.entry("maldicion_daruma", "Un daruma gigante que se deja caer encima. No se le puede empujar: es un tentetieso."),
        Map.entry("novia_abandonada", "Sale de noche. Su grito te frena y su pelo te atrapa desde lejos; de día huye del sol."),
        Map.entry("mosca_gigante", "Una mosca peluda de patas larguísimas que salta sobre ti y te sujeta."),
        Map.entry("maldicion_melon", "Un bulbo de melón con una cara diminuta que te embiste rodando."),
        Map.entry("maldicion_acorazada", "Caparazón azul y seis ojos. Excava, y al recibir daño se encoge y aguanta mucho más."),
        Map.entry("cara_morada", "Una cara morada gigante que grita para frenar a quien entra en su sitio."),
        Map.entry("hocico_largo", "Medita flotando. Si te acercas, te agarra o te atrapa con su hocico."),
        Map.entry("el_que_te_sigue", "Una figura alta sin cara. Solo se mueve cuando no la miras… y aparece detrás de ti."),
        Map.entry("maldicion_tunel", "Un gusano de vagones de tren que vive bajo tierra, excava y embiste."),
        Map.entry("sombra_comparacion", "Una sombra con tu forma: tan fuerte como el hechicero al que persigue."),
        Map.entry("oni_ira", "Un oni rojo de venas encendidas. Cuanta menos vida le queda, más fuerte pega."),
        Map.entry("maldicion_brazos", "Todo brazos. Te agarra y salta sobre ti; caza animales cuando no hay hechiceros."),
        Map.entry("gran_ave_maldita", "El pelícano de Geto. Vuela a cielo abierto y cae en picado sobre los heridos."),
        Map.entry("ahorcado_maldito", "Cuelga quieto de su soga hasta que te ve. Luego grita y te agarra."),
        Map.entry("gashadokuro", "Un esqueleto gigante que defiende su sitio: agarra y aplasta."),
        Map.entry("eso", "El mayor de los dos hermanos de las Pinturas de la Muerte que van juntos. Sus alas de sangre pudren lo que tocan."),
        Map.entry("dragon_arcoiris", "El dragón de Geto. Se lanza en línea recta y arrolla todo a su paso."),
        Map.entry("ubusunagami", "Un dios de la tierra local. Excava, aplasta y agarra a quien pisa su suelo."),
        Map.entry("maldicion_semigrado_geto", "La maldición que Geto lleva siempre. Salta, agarra y escupe."),
        Map.entry("maldicion_cabezas", "Un gigante gordo con un collar de cabezas. Te mira, te agarra y te aplasta."),
        Map.entry("bagre_gigante", "Un bagre enorme que nada por el cielo. Cae en picado y hace temblar el suelo: salta para esquivarlo."),
        Map.entry("gaki_del_hambre", "Un espíritu hambriento de vientre enorme. Crece con cada persona que mata."),
        Map.entry("gran_gusano_verde", "Un gusano gigante de piel de roca. Sale del suelo y se traga a sus presas unos segundos."),
        Map.entry("orbe_cuatro_ojos", "Un orbe con cuatro ojos alrededor. Su mirada te frena y su grito te debilita."),
        Map.entry("oni_de_piedra", "Una cara de oni de piedra gigante que salta y te aplasta."),
        Map.entry("maldicion_vendada", "Una figura enorme envuelta en vendas. Del suelo brotan tentáculos con ojo que te sujetan."),
        Map.entry("samurai_maldito", "Un samurái de piel verde que salta sobre ti y corta con su espada."),
        Map.entry("fuego_azul", "La fiera de fuego azul con la que Geto arrasó una aldea. Escupe un cono de fuego que te prende."),
        Map.entry("coro_duelo", "Figuras de luto que lloran de noche. Su grito te frena e invocan almas en pena."),
        Map.entry("edificio_vacio", "Un edificio con una sola luz encendida. Te aplasta y te encierra."),
        Map.entry("mujer_lluvia", "Solo aparece cuando llueve. Te dispara agujas de agua y te sujeta."),
        Map.entry("portador_del_dedo", "Una maldición que se tragó un dedo de Sukuna. Grita, llama a otras maldiciones y usa el Dominio Simple."),
        Map.entry("kurourushi", "Invoca enjambres de cucarachas, salta sobre ti y despliega el Nido de la Plaga."),
        Map.entry("dios_viruela", "Te encierra en su ataúd: si no escapas antes de contar tres, enfermas. Su dominio es un cementerio."),
        Map.entry("tamamo_no_mae", "Grita, se defiende con el Dominio Simple y despliega el Santuario de los Nueve Zorros."),
        Map.entry("akuro_o", "Un oni de cuatro ojos con dos hachas. Salta, agarra y despliega su Fortaleza del Oni."),
        Map.entry("ganesha", "Manda al cielo todo lo que le estorba. Su dominio es el Templo de los Obstáculos."),
        Map.entry("maldicion_guerra", "Hecha de cascos y fusiles. Bombardea a tu alrededor y despliega la Trinchera Eterna."),
        Map.entry("maldicion_soledad", "Una habitación con piernas. Aparta a tus aliados, te encierra y despliega la Habitación Sellada."),
        Map.entry("maldicion_apagon", "Postes y cables con un farol por cabeza. Apaga las luces y despliega la Ciudad a Oscuras.")
    );

    /**
     * Looks the id up directly in TEXT, with no trimming, case folding or prefix handling, so the
     * key must match exactly. For example, of("eso") finds its entry, while of("Eso") or
     * of("jjk:eso") returns null. An id without an entry also yields null rather than an empty
     * string, so callers that show the text must check for null first. Passing a null id makes the
     * lookup on this kind of unmodifiable map throw NullPointerException instead of returning
     * null.
     */
    public static String of(String id) {
        return TEXT.get(id);
    }
}
