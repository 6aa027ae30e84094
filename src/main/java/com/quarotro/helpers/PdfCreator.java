/*
 * Builds a float plan PDF for one trip and writes it to float_plan.pdf in the app's external files
 * folder. It reads the trip, vessel, passengers, destinations and contacts from DatabaseHandler,
 * and reads extra fields from three SharedPreferences files keyed by trip or vessel id. run drives
 * the work in order: createPdf opens the document and fills the form, addInstructions adds the
 * reporting image, and addImage adds the vessel photo, closes the document and opens the email
 * step. Inside the form, each section method appends cells to the same two-column table and then
 * calls the next section, from vessel data through to the footer. The document, db, tab, the
 * checkbox paragraphs, operatorSettings and lastCheckInTime are fields shared by these stages.
 */
package com.quarotro.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.quarotro.R;
import com.quarotro.floatplan.FloatPlan4;
import com.quarotro.models.Contact;
import com.quarotro.models.Destination;
import com.quarotro.models.Passengers;
import com.quarotro.models.Plan;
import com.quarotro.models.Vessels;
import com.itextpdf.text.Anchor;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chapter;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Font.FontFamily;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.Section;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;

public class PdfCreator implements Runnable {

	/** The PDF file. */
	private Document document;

	/**
	 * Created in createPdf rather than the constructor, so every reader of db, including addImage,
	 * relies on createPdf having run first on this instance.
	 */
	private DatabaseHandler db;

	/** The tab. */
	private Chunk tab;

	/** The context. */
	private Context context;

	/** The trip id. */
	private int tripId;

	/** The cat font. */
	private Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 2,
			Font.BOLD);

	/** The text. */
	private Font text = new Font(FontFamily.HELVETICA, 8, Font.NORMAL,
			new BaseColor(0, 0, 0));

	/** The bold titles. */
	private Font boldTitles = new Font(FontFamily.HELVETICA, 8, Font.NORMAL,
			new BaseColor(76, 123, 255));

	/** The underline titles. */
	private Font underlineTitles = new Font(FontFamily.HELVETICA, 8, Font.BOLD,
			new BaseColor(6, 8, 132));

	/** The underline. */
	private String underline = "_______________________________";

	/** The short underline. */
	private String shortUnderline = "__________";

	/** The unchecked. */
	private Paragraph unchecked;

	/** The checked. */
	private Paragraph checked;

	/** The operator settings. */
	private SharedPreferences operatorSettings;

	/** The last check in time. */
	private String lastCheckInTime;

	/**
	 * Instantiates a new pdf creator.
	 * 
	 * @param ctx
	 *            the ctx
	 * @param trip
	 *            the trip
	 */
	public PdfCreator(Context ctx, int trip) {
		// keep context and trip id
		this.context = ctx;
		// Only the context and trip id are stored here; the document, database handler, tab chunk
		// and checkbox images are all built later in createPdf and createTable.
		this.tripId = trip;
	}

	/**
	 * Creates the pdf. Returns false when the file or the form could not be written.
	 */
	public boolean createPdf() {

		// Five spaces used as a horizontal gap between label and value pairs on one line;
		// vesselInfo, personsOnBoard and addLines add it once or several times in a row to push
		// later text further right.
		tab = new Chunk("     ");

		// instantiate database handler
		db = new DatabaseHandler(context);

		// Any exception in the steps below, including runtime ones such as an index out of range
		// from a preference value, lands in the single catch and turns into a false result.
		try {

			// The same Document instance is kept in the field because addInstructions and addImage
			// keep adding to it after this method returns, and addImage closes it.
			document = new Document();

			// The same folder path is used by getImage, getReportingFile and getChkImage to read
			// back the icons that FloatPlan4.writeAssetToSdCard writes, so the path must stay
			// identical in all four places.
			File directory = new File(
					Environment.getExternalStorageDirectory()
							+ "/Android/data/com.quarotro/files/USQuaroTro");

			// create directory if it does not exist
			if (!directory.exists()) {
				// The boolean result is not checked; if the folder still cannot be made, the
				// FileOutputStream below throws and the method returns false.
				directory.mkdirs();
			}

			// create/overwrite pdf
			PdfWriter.getInstance(
					document,
					new FileOutputStream(directory.toString()
							+ "/float_plan.pdf"));

			// open pdf for writing
			document.open();

			// add meta data
			addMetaData(document);

			// add content
			addContent(document);

		} catch (Exception e) {
			e.getMessage();
			// On failure run posts FloatPlan4.pdfFailed to the main thread and skips the
			// instruction and image pages.
			return false;
		}
		// On success the document is still open, so run can add more pages before addImage closes
		// it.
		return true;
	}

	/**
	 * Adds the meta data.
	 * 
	 * @param document
	 *            the document
	 */
	private void addMetaData(Document document) {
		document.addTitle("Float Plan");
		document.addSubject("US Coast Guard Mobile App");
		document.addKeywords("Float Plan Android");
		document.addAuthor("Example Author");
		document.addCreator("Example Author");
	}

	/**
	 * Adds the content.
	 * 
	 * @param document
	 *            the document
	 * 
	 * @throws DocumentException
	 *             the document exception
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private void addContent(Document document) throws IOException,
			DocumentException {
		
		// The chapter title is an empty anchor set in the two-point catFont, so the chapter
		// heading adds almost nothing visible above the form.
		Anchor anchor = new Anchor("", catFont);
		anchor.setName("");

		// second parameter is the number of the chapter
		Chapter catPart = new Chapter(new Paragraph(anchor), 1);

		// createTable fills the chapter with the whole one-page form, header and body, before the
		// chapter is handed to the document.
		createTable(catPart);

		// Nothing appears in the PDF until the chapter is added here, after all its tables are
		// complete.
		document.add(catPart);

	}

	/**
	 * New line.
	 * 
	 * @param paragraph
	 *            the paragraph
	 * @param number
	 *            the number
	 */
	private void newLine(Phrase paragraph, int number) {
		// Appends one line break per pass, so a count of zero or less adds nothing; for example
		// newLine(p, 2) leaves one empty line between the text before and after it.
		for (int i = 0; i < number; i++) {
			paragraph.add(Chunk.NEWLINE);
		}
	}

	/**
	 * Creates the table.
	 * 
	 * @param subCatPart
	 *            the sub cat part
	 * 
	 * @throws DocumentException
	 *             the document exception
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private void createTable(Section subCatPart) throws DocumentException,
			IOException {
		// Three columns at a 1:4:1 width ratio: a logo on each side and the title block in the
		// wide middle.
		PdfPTable headerTable = new PdfPTable(3);
		headerTable.setWidthPercentage(100);
		headerTable.setWidths(new float[] { 1, 4, 1 });
		
		// Two equal columns that receive every body section; each section method adds cells here
		// in the order they should read, left column then right column, row by row.
		PdfPTable vesselTable = new PdfPTable(2);
		vesselTable.setWidthPercentage(100);
		vesselTable.setWidths(new float[] { 1, 1});

		// get checked box icon
		checked = new Paragraph();
		// The checked and unchecked paragraphs must be built before createHeader, because every
		// section below adds one of them for each yes/no setting.
		Image chkd = getChkImage(context, "checked.png");
		// The zero offsets place the 10 by 10 image on the text baseline, and the last argument
		// lets the line height grow to fit the image.
		Chunk ch = new Chunk(chkd, 0, 0, true);
		checked.add(ch);

		// get unchecked box icon
		unchecked = new Paragraph();
		Image unchkd = getChkImage(context, "unchecked.png");
		Chunk uc = new Chunk(unchkd, 0, 0, true);
		unchecked.add(uc);

		// START - HEADER ROW --------------------------
		createHeader(headerTable, vesselTable);

		// add header table
		subCatPart.add(headerTable);
		
		// The body table follows the header table, so the form reads header first and then the
		// sections filled in by vesselInfo and the methods it calls.
		subCatPart.add(vesselTable);

	}

	/**
	 * Creates the header.
	 * 
	 * @param headerTable
	 *            the header table
	 * @param vesselTable 
	 * 
	 * @throws DocumentException
	 *             the document exception
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private void createHeader(PdfPTable headerTable, PdfPTable vesselTable)
			throws DocumentException, IOException {
		// document header attributes
		PdfPCell c1;

		// operatorSettings is assigned here and read later by vesselInfo, personsOnBoard and
		// addRedCell, so createHeader must run before any of them.
		String settings = "trip_profile" + tripId;
		// Each trip has its own preferences file, for example "trip_profile7" for trip 7.
		operatorSettings = context.getSharedPreferences(settings, Context.MODE_PRIVATE);

		c1 = new PdfPCell();
		c1.setBorder(Rectangle.NO_BORDER);
		c1.setColspan(4);
		headerTable.addCell(c1);

		// getImage first copies the asset file to storage and then loads it from there at 65 by 65
		// points.
		c1 = new PdfPCell(getImage(context, "uscg_aux.png"));
		c1.setBorder(Rectangle.NO_BORDER);
		c1.setHorizontalAlignment(Element.ALIGN_CENTER);
		c1.setVerticalAlignment(Element.ALIGN_MIDDLE);
		headerTable.addCell(c1);

		Chunk title = new Chunk("Float Plan", FontFactory.getFont(
				FontFactory.HELVETICA, 30, Font.BOLD, new BaseColor(0, 92, 154)));

		Chunk subTitle = new Chunk(
				"INSTRUCTIONS: Complete this plan before you go boating and leave it with a reliable person who can be depended upon to notify the Coast Guard, or other rescue organization, should you not return or check-in as planned. If you have a change of plans after leaving, be sure to notify theperson holding your Float Plan. For additional copies of this plan, visit: www.floatplancentral.org",
				boldTitles);

		Chunk doNOT = new Chunk("Do NOT file this plan with the U.S. Coast Guard",
				underlineTitles);

		Phrase p = new Phrase();
		p.add(title);
		newLine(p, 1);
		p.add(subTitle);
		newLine(p, 1);
		p.add(doNOT);

		c1 = new PdfPCell(p);
		c1.setBorder(Rectangle.NO_BORDER);
		c1.setHorizontalAlignment(Element.ALIGN_CENTER);
		headerTable.addCell(c1);

		// Marks the first row as a header row, so it would be repeated if the header table ever
		// ran onto a second page.
		headerTable.setHeaderRows(1);

		// END - HEADER ROW --------------------------

		// START - BODY ROWS --------------------------
		c1 = new PdfPCell(getImage(context, "uscg_boating.png"));
		c1.setBorder(Rectangle.NO_BORDER);
		c1.setHorizontalAlignment(Element.ALIGN_CENTER);
		c1.setVerticalAlignment(Element.ALIGN_MIDDLE);
		headerTable.addCell(c1);
		
		// Starts the chain of body sections: vesselInfo calls safetySurvival, which calls
		// personsOnBoard, which calls itinerary, then addContacts and addFooter, all writing into
		// vesselTable.
		vesselInfo(vesselTable);

	}

	/**
	 * Vessel info.
	 * 
	 * @param table
	 *            the table
	 * 
	 * @throws DocumentException
	 *             the document exception
	 * @throws IOException 
	 */
	public void vesselInfo(PdfPTable table) throws DocumentException,
			IOException {

		 // A red banner row in white bold text; only the PERSONS ONBOARD title gets a count put in
		 // front of it inside addRedCell.
		 addRedCell(table, "VESSEL");

		// get vessel data on plan
		List<Plan> planInfo = db.getPlan(tripId);
		// Only the first plan row for the trip is used; an empty list throws here, and createPdf
		// catches it and returns false.
		int vesselId = planInfo.get(0).getVessel();

		Vessels vesselData = db.getVessel(vesselId);

		// get vessel specific shared preferences
		String settings = "vessel" + vesselData.getID();
		// Vessel-specific preferences are keyed by the vessel's id, for example vessel id 4 reads
		// the file named vessel4, and hold the fields not stored in the database.
		SharedPreferences vesselSettings = context.getSharedPreferences(
				settings, Context.MODE_PRIVATE);

		// get the string arrays from resources
		Resources res = context.getResources();
		// The stored spinner positions below are used as indexes into these arrays, so a saved
		// position past the end of an array throws and fails the whole PDF.
		String[] propulsion = res.getStringArray(R.array.vessel_propulsion);
		String[] materials = res.getStringArray(R.array.materials);
		String[] types = res.getStringArray(R.array.vessel_types);

		// START - BODY ROWS --------------------------
		Chunk identification = new Chunk("IDENTIFICATION:", underlineTitles);
		Chunk propulsionChunk = new Chunk("PROPULSION: ", underlineTitles);
		Chunk name = new Chunk("Name & Hailing Port ", boldTitles);
		Chunk documentation = new Chunk("Documentat/Registration No. ",
				boldTitles);
		Chunk hin = new Chunk("HIN ", boldTitles);
		Chunk yearMake = new Chunk("Year & Make ", boldTitles);
		Chunk color = new Chunk("Color ", boldTitles);
		Chunk draft = new Chunk("Draft ", boldTitles);
		Chunk length = new Chunk("Length ", boldTitles);
		Chunk hullMat = new Chunk("Hull Mat.", boldTitles);
		Chunk type = new Chunk("Type ", boldTitles);
		Chunk prominentFeatures = new Chunk("Prominent Features ", boldTitles);
		Chunk type1 = new Chunk("Primary-- Type ", boldTitles);
		Chunk numberEn = new Chunk("No. Eng. ", boldTitles);
		Chunk fuelCapacity = new Chunk("Fuel Capacity: ", boldTitles);
		Chunk type2 = new Chunk("Auxiliary-- Type ", boldTitles);

		Phrase vesselInfo = new Phrase();

		vesselInfo.add(identification);
		newLine(vesselInfo, 1);

		vesselInfo.add(name);
		vesselInfo.add(new Chunk(vesselData.getName() + " "
				+ vesselData.getHailingPort(), text));

		newLine(vesselInfo, 1);

		vesselInfo.add(documentation);
		vesselInfo.add(new Chunk(vesselData.getDocumentation(), text));

		vesselInfo.add(tab);
		vesselInfo.add(tab);

		vesselInfo.add(hin);
		// Text values that were never saved print as nothing, leaving only the label on the form.
		vesselInfo.add(new Chunk(vesselSettings.getString("hin", ""), text));

		newLine(vesselInfo, 1);

		vesselInfo.add(yearMake);
		vesselInfo.add(new Chunk(vesselData.getYear() + " "
				+ vesselData.getMake(), text));

		newLine(vesselInfo, 1);

		vesselInfo.add(length);
		vesselInfo.add(new Chunk(vesselData.getLength(), text));

		vesselInfo.add(tab);

		vesselInfo.add(type);
		// A missing type setting defaults to position 0, which prints the first entry of
		// vessel_types.
		vesselInfo.add(new Chunk(types[vesselSettings.getInt("type", 0)], text));

		vesselInfo.add(tab);

		vesselInfo.add(draft);
		// A missing draft prints four underscores so the field can be filled in by hand.
		vesselInfo
				.add(new Chunk(vesselSettings.getString("draft", "____"), text));

		vesselInfo.add(tab);

		vesselInfo.add(hullMat);
		vesselInfo.add(new Chunk(materials[vesselSettings.getInt("mat", 0)],
				text));

		newLine(vesselInfo, 1);

		vesselInfo.add(color);
		vesselInfo
				.add(new Chunk(vesselSettings.getString("vessel_color", ""),
						text));

		newLine(vesselInfo, 1);

		vesselInfo.add(prominentFeatures);
		vesselInfo.add(new Chunk(vesselSettings.getString("prominent_features",
				""), text));

		newLine(vesselInfo, 1);

		vesselInfo.add(propulsionChunk);

		newLine(vesselInfo, 1);

		vesselInfo.add(type1);
		// Unlike the other dropdown values, the primary propulsion index comes from the database
		// record, not from the vessel preferences.
		vesselInfo.add(new Chunk(propulsion[vesselData.getProp()], text));

		vesselInfo.add(tab);

		vesselInfo.add(numberEn);
		vesselInfo
				.add(new Chunk(vesselSettings.getString("num_engines", ""),
						text));

		vesselInfo.add(tab);

		vesselInfo.add(fuelCapacity);
		vesselInfo.add(new Chunk(vesselSettings.getString("fuel_capacity", ""),
				text));

		newLine(vesselInfo, 1);

		// get auxiliary spinner data
		Resources resours = context.getResources();
		// The same string array as propulsion above, loaded a second time for the auxiliary engine
		// line.
		String[] propts = resours.getStringArray(R.array.vessel_propulsion);

		vesselInfo.add(type2);
		vesselInfo.add(new Chunk(propts[vesselSettings.getInt(
				"aux_propulsion", 0)], text));

		vesselInfo.add(tab);

		vesselInfo.add(numberEn);
		vesselInfo
				.add(new Chunk(vesselSettings.getString("aux_num_engines", ""),
						text));

		vesselInfo.add(tab);

		vesselInfo.add(fuelCapacity);
		vesselInfo.add(new Chunk(vesselSettings.getString("aux_fuel_capacity",
				""), text));

		newLine(vesselInfo, 1);

		// All vessel identification and propulsion text goes into one left-hand cell; the
		// communication cell built next fills the right-hand column of the same row.
		PdfPCell c1 = new PdfPCell(vesselInfo);
		c1.setBorder(Rectangle.NO_BORDER);
		c1.setColspan(1);
		table.addCell(c1);

		Phrase communicationPh = new Phrase();

		Chunk communication = new Chunk("COMMUNICATION:", underlineTitles);
		Chunk radioCallSign = new Chunk("Radio Call Sign ", boldTitles);
		Chunk dscMmsi = new Chunk("DSC MMSI No. ", boldTitles);
		Chunk radio1Type = new Chunk("Radio-1: Type ", boldTitles);
		Chunk radio2Type = new Chunk("Radio-2: Type ", boldTitles);
		Chunk chFreqMonitored = new Chunk("Ch./ Freq. Monitored ", boldTitles);
		Chunk cellSatelliteNo = new Chunk("Cell / Satellite No. ", boldTitles);
		Chunk email = new Chunk("E-mail ", boldTitles);
		Chunk navigation = new Chunk("NAVIGATION: ", underlineTitles);
		Chunk checkAll = new Chunk("(Check all on board)", new Font(FontFamily.HELVETICA, 6,
				Font.BOLD, new BaseColor(6, 8, 132)));

		communicationPh.add(communication);
		newLine(communicationPh, 1);

		communicationPh.add(radioCallSign);
		communicationPh.add(new Chunk(
				vesselSettings.getString("radio_call", ""), text));

		newLine(communicationPh, 1);

		communicationPh.add(dscMmsi);
		communicationPh.add(new Chunk(vesselSettings.getString("dsc", ""), text));

		newLine(communicationPh, 1);
		
		String[] rTypes = context.getResources().getStringArray(R.array.radio_types);

		communicationPh.add(radio1Type);
		// Both radio lines index radio_types by their stored position, defaulting to the first
		// entry when nothing was saved.
		communicationPh.add(new Chunk(rTypes[vesselSettings.getInt("radio1", 0)], text));

		communicationPh.add(tab);
		communicationPh.add(tab);

		communicationPh.add(chFreqMonitored);
		communicationPh.add(new Chunk(vesselSettings.getString("ch_freq1", ""),
				text));

		newLine(communicationPh, 1);

		communicationPh.add(radio2Type);
		communicationPh.add(new Chunk(rTypes[vesselSettings.getInt("radio2", 0)], text));

		communicationPh.add(tab);
		communicationPh.add(tab);

		communicationPh.add(chFreqMonitored);
		communicationPh.add(new Chunk(vesselSettings.getString("ch_freq2", ""),
				text));

		newLine(communicationPh, 1);

		communicationPh.add(cellSatelliteNo);
		// Phone and e-mail come from the trip's operator preferences, not the vessel file, so they
		// can differ per trip for the same vessel.
		communicationPh.add(new Chunk(operatorSettings.getString("phone", ""),
				text));

		newLine(communicationPh, 1);

		communicationPh.add(email);
		communicationPh.add(new Chunk(operatorSettings.getString("email", ""),
				text));

		newLine(communicationPh, 1);

		communicationPh.add(navigation);
		communicationPh.add(checkAll);

		newLine(communicationPh, 1);

		// From here on, plain strings added to this phrase use boldTitles, while chunks added
		// earlier keep the fonts they were built with.
		communicationPh.setFont(boldTitles);

		// Each navigation aid draws the checked icon when its vessel flag is true and the empty
		// box otherwise, with the same label either way; a missing flag counts as false.
		if (vesselSettings.getBoolean("maps", false)) {
			communicationPh.add(checked);
			communicationPh.add(" Maps");
		} else {
			communicationPh.add(unchecked);
			communicationPh.add(" Maps");
		}

		communicationPh.add(tab);

		if (vesselSettings.getBoolean("charts", false)) {
			communicationPh.add(checked);
			communicationPh.add(" Charts");
		} else {
			communicationPh.add(unchecked);
			communicationPh.add(" Charts");
		}

		communicationPh.add(tab);

		if (vesselSettings.getBoolean("compass", false)) {
			communicationPh.add(checked);
			communicationPh.add(" Compass");
		} else {
			communicationPh.add(unchecked);
			communicationPh.add(" Compass");
		}

		communicationPh.add(tab);

		if (vesselSettings.getBoolean("dgps", false)) {
			communicationPh.add(checked);
			communicationPh.add(" GPS / DGPS");
		} else {
			communicationPh.add(unchecked);
			communicationPh.add(" GPS / DGPS");
		}

		newLine(communicationPh, 1);

		if (vesselSettings.getBoolean("radar", false)) {
			communicationPh.add(checked);
			communicationPh.add(" Radar");
		} else {
			communicationPh.add(unchecked);
			communicationPh.add(" Radar");
		}

		communicationPh.add(tab);

		if (vesselSettings.getBoolean("sounder", false)) {
			communicationPh.add(checked);
			communicationPh.add(" Sounder");
		} else {
			communicationPh.add(unchecked);
			communicationPh.add(" Sounder");
		}

		communicationPh.add(tab);

		// A last empty box with an underline gives room for a hand-written extra item.
		communicationPh.add(unchecked);
		communicationPh.add(" __________________");

		c1 = new PdfPCell(communicationPh);
		c1.setBorder(Rectangle.NO_BORDER);
		c1.setColspan(1);
		table.addCell(c1);

		// This banner row comes after the vessel and communication cells, so the safety section
		// starts on a new row of the table.
		addRedCell(table, "SAFETY & SURVIVAL");

		safetySurvival(table);
	}

	/**
	 * Safety survival.
	 * 
	 * @param table
	 *            the table
	 * 
	 * @throws DocumentException
	 *             the document exception
	 */
	private void safetySurvival(PdfPTable table) throws DocumentException {

		// get trip specific shared preferences
		String settings = "safety" + tripId;
		// Safety gear is stored per trip, for example trip 7 reads the file named safety7, so the
		// same vessel can carry different gear on different trips.
		SharedPreferences safetySettings = context.getSharedPreferences(
				settings, Context.MODE_PRIVATE);

		Paragraph ssp = new Paragraph();

		Chunk visualDistress = new Chunk("VISUAL DISTRESS SIGNALS: ",
				underlineTitles);
		Chunk pfds = new Chunk("PFD's: ", underlineTitles);
		Chunk audibleDistress = new Chunk("AUDIBLE DISTRESS SIGNALS: ",
				underlineTitles);
		Chunk groundTackle = new Chunk("GROUND TACKLE:", underlineTitles);
		Chunk otherGear = new Chunk("OTHER GEAR: ", underlineTitles);
		Chunk anchor = new Chunk("Anchor: Line Length ", boldTitles);

		// Four equal columns inside one outer cell: visual distress and PFDs, audible distress and
		// anchor, other gear, and the extra gear list.
		PdfPTable nestedTable = new PdfPTable(4);
		nestedTable.setWidths(new float[] { 1, 1, 1, 1 });

		ssp.add(visualDistress);
		ssp.add("   ");
		// Set after the heading and the three spaces are added, so only the checkbox labels that
		// follow use boldTitles.
		ssp.setFont(boldTitles);

		newLine(ssp, 1);

		if (safetySettings.getBoolean("electric_sos", false))
			ssp.add(checked);
		else
			ssp.add(unchecked);

		ssp.add(" Electric S-O-S Light ");

		newLine(ssp, 1);

		if (safetySettings.getBoolean("orange_flag", false))
			ssp.add(checked);
		else
			ssp.add(unchecked);

		ssp.add(" Orange Flag ");

		newLine(ssp, 1);

		if (safetySettings.getBoolean("orange_smoke", false))
			ssp.add(checked);
		else
			ssp.add(unchecked);

		ssp.add(" Orange Smoke ");

		newLine(ssp, 1);

		if (safetySettings.getBoolean("red_flares", false))
			ssp.add(checked);
		else
			ssp.add(unchecked);

		ssp.add(" Red Flares ");

		// Two breaks leave one blank line between the distress signal list and the PFD block.
		newLine(ssp, 2);

		ssp.add(pfds);
		
		Font font = new Font(Font.FontFamily.HELVETICA, 6, Font.BOLD, new BaseColor(6, 8, 132));
		
		ssp.add(new Chunk("(Do not count Type IV devices)", font));

		newLine(ssp, 1);

		// The PFD count is printed as stored, with no default, so a missing value leaves only the
		// words Quantity On Board.
		ssp.add(new Chunk(safetySettings.getString("pfd", ""), text));
		ssp.add(" Quantity On Board");

		PdfPCell nc = new PdfPCell(ssp);
		nc.setBorder(Rectangle.NO_BORDER);
		nc.setColspan(1);
		nestedTable.addCell(nc);

		Paragraph ssp1 = new Paragraph();

		ssp1.add(audibleDistress);

		ssp1.setFont(boldTitles);

		if (safetySettings.getBoolean("bell", false))
			ssp1.add(checked);
		else
			ssp1.add(unchecked);

		ssp1.add(" Bell ");

		newLine(ssp1, 1);

		if (safetySettings.getBoolean("horn", false))
			ssp1.add(checked);
		else
			ssp1.add(unchecked);

		ssp1.add(" Horn/Siren ");

		newLine(ssp1, 1);

		if (safetySettings.getBoolean("whistle", false))
			ssp1.add(checked);
		else
			ssp1.add(unchecked);

		ssp1.add(" Whistle");

		// Three breaks push the ground tackle block down so it lines up roughly with the lower
		// part of the neighbouring column.
		newLine(ssp1, 3);

		ssp1.add(groundTackle);

		newLine(ssp1, 1);

		if (safetySettings.getBoolean("anchor", false))
			ssp1.add(checked);
		else
			ssp1.add(unchecked);

		ssp1.add(anchor);
		ssp1.add(new Chunk(safetySettings.getString("line_length", ""), text));
		ssp1.add(" ft.");

		Phrase ssp1Phrase = new Phrase();
		ssp1Phrase.add(ssp1);

		nc = new PdfPCell(ssp1Phrase);
		nc.setBorder(Rectangle.NO_BORDER);
		nc.setColspan(1);
		nestedTable.addCell(nc);

		Paragraph ssp2 = new Paragraph();

		ssp2.add(otherGear);

		newLine(ssp2, 1);

		ssp2.setFont(boldTitles);

		if (safetySettings.getBoolean("drogue", false))
			ssp2.add(checked);
		else
			ssp2.add(unchecked);

		ssp2.add(" Drogue / Sea Anchor ");

		newLine(ssp2, 1);

		if (safetySettings.getBoolean("epirb", false))
			ssp2.add(checked);
		else
			ssp2.add(unchecked);

		ssp2.add(" EPIRB "
				+ new Chunk(safetySettings.getString("epirb_cat", ""), text));

		newLine(ssp2, 1);

		if (safetySettings.getBoolean("extinguisher", false))
			ssp2.add(checked);
		else
			ssp2.add(unchecked);

		ssp2.add(" Fire Extinguisher ");

		newLine(ssp2, 1);

		if (safetySettings.getBoolean("flashlight", false))
			ssp2.add(checked);
		else
			ssp2.add(unchecked);

		ssp2.add(" Flashlight / Searchlight ");

		newLine(ssp2, 1);

		if (safetySettings.getBoolean("food", false))
			ssp2.add(checked);
		else
			ssp2.add(unchecked);

		// A missing number of days prints five underscores, giving Food & Water for _____ Days for
		// hand entry.
		ssp2.add(" Food & Water for "
				+ safetySettings.getString("food_water", "_____") + " Days");

		newLine(ssp2, 1);

		if (safetySettings.getBoolean("foul_weather", false))
			ssp2.add(checked);
		else
			ssp2.add(unchecked);

		ssp2.add(" Foul Weather Gear ");

		nc = new PdfPCell(ssp2);
		nc.setBorder(Rectangle.NO_BORDER);
		nc.setColspan(1);
		nestedTable.addCell(nc);

		Paragraph ssp3 = new Paragraph();

		ssp3.setFont(boldTitles);

		if (safetySettings.getBoolean("life_raft", false))
			ssp3.add(checked);
		else
			ssp3.add(unchecked);

		ssp3.add(" Life Raft/ Dhingy ");

		newLine(ssp3, 1);

		if (safetySettings.getBoolean("personal_locator", false))
			ssp3.add(checked);
		else
			ssp3.add(unchecked);

		ssp3.add(" Personal Locator Beacon ");

		newLine(ssp3, 1);

		if (safetySettings.getBoolean("signal_mirror", false))
			ssp3.add(checked);
		else
			ssp3.add(unchecked);

		ssp3.add(" Signal Mirror ");

		newLine(ssp3, 1);

		// When the other equipment flag is set its saved name is printed after a checked box;
		// otherwise an empty box and a twenty-underscore line leave room to write one in.
		if (safetySettings.getBoolean("other_equipment", false)) {
			ssp3.add(checked);
			ssp3.add(new Chunk(" "));
			ssp3.add(safetySettings.getString("other_equipment_name", ""));
		} else {
			ssp3.add(unchecked);
			ssp3.add(shortUnderline + shortUnderline);
		}

		newLine(ssp3, 1);

		// Two more empty boxes with lines are always added, whatever the saved settings.
		ssp3.add(unchecked);
		ssp3.add(shortUnderline + shortUnderline);

		newLine(ssp3, 1);

		ssp3.add(unchecked);
		ssp3.add(shortUnderline + shortUnderline);

		nc = new PdfPCell(ssp3);
		nc.setBorder(Rectangle.NO_BORDER);
		nc.setColspan(1);
		nestedTable.addCell(nc);

		// The four-column gear table is wrapped as a single cell so the whole safety block sits in
		// one row of the outer table.
		nc = new PdfPCell(nestedTable);
		nc.setBorder(Rectangle.NO_BORDER);
		nc.setColspan(4);
		table.addCell(nc);

		addRedCell(table, "PERSONS ONBOARD");

		// personsOnBoard adds the operator and crew cells after this banner and then carries on to
		// the itinerary.
		personsOnBoard(table);

	}

	/**
	 * Persons on board.
	 * 
	 * @param table
	 *            the table
	 * 
	 * @throws DocumentException
	 *             the document exception
	 */
	private void personsOnBoard(PdfPTable table) throws DocumentException {

		// START - OPERATOR --------------------------
		Chunk operator = new Chunk("OPERATOR:", underlineTitles);
		Chunk passengerCrew = new Chunk("PASSENGER / CREW: ", underlineTitles);
		Chunk name = new Chunk("Name ", boldTitles);
		Chunk homePhone = new Chunk("Home phone ", boldTitles);
		Chunk address = new Chunk("Address ", boldTitles);
		Chunk city = new Chunk("City ", boldTitles);
		Chunk state = new Chunk("State ", boldTitles);
		Chunk zip = new Chunk("Zip Code ", boldTitles);
		Chunk vehicleDescription = new Chunk("Vehicle ", boldTitles);
		Chunk trailerWillBeParked = new Chunk("Trailer will be parked at ",
				boldTitles);
		Chunk notes = new Chunk("Notes ", boldTitles);
		Chunk age = new Chunk("Age ", boldTitles);
		Chunk gender = new Chunk("Gender ", boldTitles);
		Chunk trailerLicenseNo = new Chunk("Trailer License No. ", boldTitles);
		Chunk nameAddress = new Chunk("Name & Address ", boldTitles);
		Chunk vehicleLicenseNo = new Chunk("Vehicle License No. ",
				boldTitles);
		Chunk experience = new Chunk("Has experience: ", boldTitles);

		Phrase operatorPerson = new Phrase();
		operatorPerson.add(operator);

		newLine(operatorPerson, 2);

		operatorPerson.add(name);
		// A missing first name prints a ten-underscore line so the name can be written in; the
		// last name has no such default.
		operatorPerson.add(new Chunk(operatorSettings.getString("name",
				shortUnderline) + " "
				+ operatorSettings.getString("last_name", ""), text));

		newLine(operatorPerson, 1);

		operatorPerson.add(address);
		operatorPerson.add(new Chunk(operatorSettings.getString("address",
				shortUnderline)
				+ " " + operatorSettings.getString("second_address", ""), text));

		newLine(operatorPerson, 1);

		operatorPerson.add(city);
		operatorPerson.add(new Chunk(operatorSettings.getString("city",
				shortUnderline), text));

		operatorPerson.add(tab);
		operatorPerson.add(tab);
		operatorPerson.add(tab);

		operatorPerson.add(state);

		// A stored state of Select is left out entirely, so only the State label shows.
		if (!"Select".equals(operatorSettings.getString("state", shortUnderline)))
			operatorPerson.add(new Chunk(operatorSettings.getString("state",
					shortUnderline), text));

		operatorPerson.add(tab);

		operatorPerson.add(zip);
		operatorPerson.add(new Chunk(operatorSettings.getString("zip",
				shortUnderline), text));

		newLine(operatorPerson, 1);

		operatorPerson.add(vehicleDescription);
		operatorPerson.add(new Chunk("(Year, Make & Model) ", new Font(Font.FontFamily.HELVETICA, 6,
				Font.NORMAL, new BaseColor(76, 123, 255))));
		operatorPerson.add(new Chunk(operatorSettings.getString("vehicle_year",
				shortUnderline), text));
		operatorPerson.add(" ");
		operatorPerson.add(new Chunk(operatorSettings.getString("vehicle_make",
				shortUnderline), text));
		operatorPerson.add(" ");
		operatorPerson.add(new Chunk(operatorSettings.getString("vehicle_model",
				shortUnderline), text));

		newLine(operatorPerson, 1);

		operatorPerson.add(trailerWillBeParked);
		operatorPerson.add(new Chunk(operatorSettings.getString("trailer_parked",
				shortUnderline), text));

		newLine(operatorPerson, 2);

		operatorPerson.add(passengerCrew);
		operatorPerson.add(tab);

		operatorPerson.add(nameAddress);

		newLine(operatorPerson, 1);

		// This one list feeds both the numbered names here and the age, gender and notes rows in
		// the right-hand cell, so both columns list passengers in the same order.
		List<Passengers> passengersList = db.getAllPassengers(tripId);

		if (passengersList.size() != 0) {

			// if passengers exist loop through the list
			int count = 1;

			for (Passengers detail : passengersList) {

				// Numbering starts at 1 and matches the numbers that addRemainingLines continues
				// from.
				operatorPerson.add(new Chunk(count + ". ", boldTitles));
				operatorPerson.add(new Chunk(detail.getName(), text));
				operatorPerson.add(tab);

				String state1 = detail.getState();

				// The comparison ignores case, so any casing of Select is printed as an empty
				// state.
				if ("Select".equalsIgnoreCase(state1)) {
					state1 = "";
				}

				operatorPerson.add(new Chunk(detail.getAddress() + " "
						+ detail.getCity() + " " + state1 + ", "
						+ detail.getZip(), text));

				newLine(operatorPerson, 1);

				if (passengersList.size() == count) {

					// fill up with blank numbered lines up to 5
					addRemainingLines(operatorPerson, passengersList.size());
				}

				count++;
			}

		} else {
			// add 5 blank numbered lines
			addRemainingLines(operatorPerson, 0);
		}

		// One blank line separates the name list from the note about the supplemental list.
		newLine(operatorPerson, 1);
		
		// attach supplemental passenger list 
		Chunk attachPassengerLine = new Chunk("Attach \"Supplemental Passenger List\" if additional passengers or crew on board.", 
				new Font(Font.FontFamily.HELVETICA, 6,
						Font.NORMAL, new BaseColor(76, 123, 255)));

		operatorPerson.add(attachPassengerLine);
 
		PdfPCell nc = new PdfPCell(operatorPerson);
		nc.setColspan(1);
		nc.setBorder(Rectangle.NO_BORDER);
		table.addCell(nc);

		// END - OPERATOR -----------------------------

		// START - PASSENGER / CREW ------------------
		Phrase crewPerson = new Phrase();
		crewPerson.add(age);
		crewPerson.add(tab);
		crewPerson.add(gender);
		crewPerson.add(tab);
		crewPerson.add(notes);
		crewPerson.add(new Chunk("(Special medical condition, can't swim, etc.)", new Font(Font.FontFamily.HELVETICA, 6,
				Font.NORMAL, new BaseColor(76, 123, 255))));

		newLine(crewPerson, 1);

		// The operator's age, gender and notes are printed in the crew column ahead of the
		// passenger rows.
		crewPerson.add(new Chunk(operatorSettings.getString("age", "___"),
				text));
		crewPerson.add(tab);
		crewPerson.add(tab);

		// The female flag is checked first, so if both flags are true the form shows F.
		if (operatorSettings.getBoolean("female", false))
			crewPerson.add(new Chunk("F", text));
		else if (operatorSettings.getBoolean("male", false))
			crewPerson.add(new Chunk("M", text));
		else
			crewPerson.add("____");

		crewPerson.add(tab);
		crewPerson.add(tab);
		crewPerson.add(new Chunk(operatorSettings.getString("notes",
				"____________________"), text));

		newLine(crewPerson, 1);

		crewPerson.add(tab);
		crewPerson.add(tab);
		crewPerson.add(tab);
		crewPerson.add(tab);
		crewPerson.add("    ");
		crewPerson.add(experience);
		if (operatorSettings.getBoolean("with_vessel", false))
			crewPerson.add(checked);
		else
			crewPerson.add(unchecked);

		crewPerson.add(new Chunk(" with this Vessel", boldTitles));
		crewPerson.add("  ");
		if (operatorSettings.getBoolean("with_area", false))
			crewPerson.add(checked);
		else
			crewPerson.add(unchecked);

		crewPerson.add(new Chunk("with Area", boldTitles));

		newLine(crewPerson, 1);

		crewPerson.add(tab);
		crewPerson.add(tab);
		crewPerson.add(tab);
		crewPerson.add(tab);
		crewPerson.add("    ");
		crewPerson.add(homePhone);
		crewPerson.add(new Chunk(operatorSettings.getString("phone",
				shortUnderline), text));

		newLine(crewPerson, 1);

		crewPerson.add(tab);
		crewPerson.add(tab);
		crewPerson.add(tab);
		crewPerson.add(tab);
		crewPerson.add("    ");
		crewPerson.add(vehicleLicenseNo);
		crewPerson.add(new Chunk(operatorSettings.getString(
				"vehicle_license_number", shortUnderline), text));

		newLine(crewPerson, 1);

		crewPerson.add(tab);
		crewPerson.add(tab);
		crewPerson.add(tab);
		crewPerson.add(tab);
		crewPerson.add("    ");
		crewPerson.add(trailerLicenseNo);
		crewPerson.add(new Chunk(operatorSettings.getString("trailer_license",
				shortUnderline), text));

		newLine(crewPerson, 1);

		crewPerson.add(age);
		crewPerson.add(tab);
		crewPerson.add(gender);
		crewPerson.add(tab);
		crewPerson.add(notes);
		crewPerson.add(new Chunk("(Special medical condition, can't swim, etc.)", new Font(Font.FontFamily.HELVETICA, 6,
				Font.NORMAL, new BaseColor(76, 123, 255))));

		newLine(crewPerson, 1);

		// Produces one age, gender and notes row per passenger, in the same order as the numbered
		// names in the left cell.
		if (passengersList.size() != 0) {

			// if passengers exist loop through the list
			int count1 = 1;

			for (Passengers detail : passengersList) {

				// An empty age string prints four underscores instead.
				if (!"".equals(detail.getAge())) {
					crewPerson.add(new Chunk(detail.getAge(), text));
				} else {
					crewPerson.add("____");
				}

				crewPerson.add(tab);
				crewPerson.add("   ");

				// Gender code 1 prints F, 0 prints M, and any other value prints a blank line.
				if (detail.getGender() == 1)
					crewPerson.add(new Chunk("F", text));
				else if (detail.getGender() == 0)
					crewPerson.add(new Chunk("M", text));
				else
					crewPerson.add("____");

				crewPerson.add(tab);
				crewPerson.add(tab);
				crewPerson.add("  ");

				crewPerson.add(new Chunk(detail.getNotes(), text));

				newLine(crewPerson, 1);

				// Fills to five rows in total, the same target as the numbered name list, so the
				// two columns stay the same length.
				if (passengersList.size() == count1) {

					// fill up with blank lines up to 5
					addLines(crewPerson, passengersList.size());
				}

				count1++;
			}

		} else {
			// add 5 blank lines
			addLines(crewPerson, 0);
		}

		newLine(crewPerson, 1);

		nc = new PdfPCell(crewPerson);
		nc.setColspan(1);
		nc.setBorder(Rectangle.NO_BORDER);
		// The extra top padding moves this column's lines down relative to the operator column
		// beside it.
		nc.setPaddingTop(5);
		table.addCell(nc);

		// END - PASSENGER / CREW --------------------

		addRedCell(table, "ITINERARY");

		// The itinerary banner and table come after the crew cells; itinerary then calls
		// addContacts, which calls addFooter.
		itinerary(table);
	}

	/**
	 * Adds the lines.
	 * 
	 * @param crewPerson
	 *            the crew person
	 * @param passengersListSize
	 *            the passengers list size
	 */
	private void addLines(Phrase crewPerson, int passengersListSize) {

		// Adds one blank row per pass from the passenger count up to five; for example a count of
		// 3 adds two rows and a count of 5 or more adds none.
		int index = passengersListSize;

		while (index < 5) {

			Chunk lines = new Chunk("____", boldTitles);

			crewPerson.add(lines);

			crewPerson.add(tab);

			crewPerson.add(lines);

			crewPerson.add(tab);

			lines = new Chunk("    _______________________________", boldTitles);

			crewPerson.add(lines);

			newLine(crewPerson, 1);

			index++;
		}

	}

	/**
	 * Adds the remaining lines.
	 * 
	 * @param operatorPerson
	 *            the operator person
	 * @param size
	 *            the size
	 */
	private void addRemainingLines(Phrase operatorPerson, int size) {

		while (size < 5) {

			size++;

			Chunk name1 = new Chunk(size + ". " + underline
					+ shortUnderline, boldTitles);
			operatorPerson.add(name1);

			newLine(operatorPerson, 1);
		}
	}

	/**
	 * Itinerary.
	 * 
	 * @param table
	 *            the table
	 * 
	 * @throws DocumentException
	 *             the document exception
	 */
	public void itinerary(PdfPTable table) throws DocumentException {

		// Seven columns: the Depart/Arrive label, date, time, a wider location column, mode,
		// reason and check-in time.
		PdfPTable tripTable = new PdfPTable(7);
		tripTable.setWidths(new float[] { 1, 1, 1, 3, 2, 2, 2 });

		// A pink filler cell placed in columns that do not apply to a row: reason on depart rows,
		// mode on arrive rows, and check-in on the very first depart row.
		PdfPCell c1 = new PdfPCell(new Phrase(""));
		BaseColor borderColor = new BaseColor(255, 0, 0);
		c1.setBorderColor(borderColor);
		BaseColor backColor = new BaseColor(255, 160, 159);
		c1.setBackgroundColor(backColor);

		Font heading = new Font(Font.FontFamily.HELVETICA, 7,
				Font.BOLD, new BaseColor(76, 123, 255));

		Font texts = new Font(FontFamily.HELVETICA, 8, Font.NORMAL,
				new BaseColor(0, 0, 0));

		// The empty top-left cell sits above the Depart/Arrive label column.
		PdfPCell c2 = new PdfPCell(new Phrase(""));
		c2.setBorderColor(borderColor);

		tripTable.addCell(c2);

		c2 = new PdfPCell(new Phrase(new Chunk("DATE", heading)));
		c2.setBorderColor(borderColor);

		PdfPCell c6 = new PdfPCell(new Phrase(new Chunk("TIME", heading)));
		c6.setBorderColor(borderColor);

		PdfPCell c7 = new PdfPCell(new Phrase(new Chunk(
				"LOCATION/WAYPOINT", heading)));
		c7.setBorderColor(borderColor);

		PdfPCell c8 = new PdfPCell(new Phrase(new Chunk(
				"REASON FOR STOP", heading)));
		c8.setBorderColor(borderColor);

		PdfPCell c9 = new PdfPCell(new Phrase(new Chunk(
				"MODE OF TRAVEL", heading)));
		c9.setBorderColor(borderColor);

		PdfPCell c10 = new PdfPCell(new Phrase(new Chunk("CHECK-IN TIME",
				heading)));
		c10.setBorderColor(borderColor);

		// The mode column is added before the reason column here, so the header reads DATE, TIME,
		// LOCATION, MODE, REASON, CHECK-IN; data rows must follow the same order.
		tripTable.addCell(c2);
		tripTable.addCell(c6);
		tripTable.addCell(c7);
		tripTable.addCell(c9);
		tripTable.addCell(c8);
		tripTable.addCell(c10);

		// begin receiving data
		if (db.getDestinationCount(tripId) > 0) {

			// if destination table exist loop through the list
			List<Destination> destinationList = db.getAllDestinations(tripId);

			// row counter, also used for the grey background
			int count = 0;

			// Each destination writes two rows of seven cells, a Depart row and an Arrive row.
			for (Destination info : destinationList) {

				c2 = new PdfPCell(new Phrase(new Chunk("Depart", heading)));
				c2.setBorderColor(borderColor);

				// The depart row is shaded by the count before it is increased, and the arrive row
				// by the count after; for destination index k that is k and k plus 1, so the two
				// rows always differ in shade.
				addGrey(c2, count);

				tripTable.addCell(c2);

				c2 = new PdfPCell(new Phrase(new Chunk(info.getDepartDate(),
						texts)));
				c2.setBorderColor(borderColor);

				addGrey(c2, count);

				tripTable.addCell(c2);

				c6 = new PdfPCell(new Phrase(new Chunk(info.getDepartTime(),
						texts)));
				c6.setBorderColor(borderColor);

				addGrey(c6, count);

				tripTable.addCell(c6);

				c7 = new PdfPCell(new Phrase(new Chunk(
						info.getDepartLocation(), texts)));
				c7.setBorderColor(borderColor);

				addGrey(c7, count);

				tripTable.addCell(c7);

				c8 = new PdfPCell(new Phrase(new Chunk(info.getModeOfTravel(),
						texts)));
				c8.setBorderColor(borderColor);

				addGrey(c8, count);

				tripTable.addCell(c8);

				// The pink filler sits under the REASON column, since a reason for stop only
				// applies to arrivals.
				tripTable.addCell(c1);

				// The first departure has no earlier check-in; later departures repeat the
				// check-in time saved from the previous destination's arrival.
				if (count == 0) {
					tripTable.addCell(c1);
				} else {

					c9 = new PdfPCell(new Phrase(new Chunk(lastCheckInTime,
							texts)));
					c9.setBorderColor(borderColor);

					addGrey(c9, count);

					tripTable.addCell(c9);
				}

				// After this step count equals the number of destinations handled so far, which is
				// what the size check below relies on.
				count++;

				c2 = new PdfPCell(new Phrase(new Chunk("Arrive", heading)));
				c2.setBorderColor(borderColor);

				addGrey(c2, count);

				tripTable.addCell(c2);

				c2 = new PdfPCell(new Phrase(new Chunk(info.getArriveDate(),
						texts)));
				c2.setBorderColor(borderColor);

				addGrey(c2, count);

				tripTable.addCell(c2);

				c6 = new PdfPCell(new Phrase(new Chunk(info.getArriveTime(),
						texts)));
				c6.setBorderColor(borderColor);

				addGrey(c6, count);

				tripTable.addCell(c6);

				c7 = new PdfPCell(new Phrase(new Chunk(
						info.getArriveLocation(), texts)));
				c7.setBorderColor(borderColor);

				addGrey(c7, count);

				tripTable.addCell(c7);

				// The pink filler sits under the MODE column, since mode of travel only applies to
				// departures.
				tripTable.addCell(c1);

				c8 = new PdfPCell(new Phrase(new Chunk(info.getStopReason(),
						texts)));
				c8.setBorderColor(borderColor);

				addGrey(c8, count);

				tripTable.addCell(c8);

				PdfPCell c11 = new PdfPCell(new Phrase(new Chunk(
						info.getCheckInTime(), texts)));
				c11.setBorderColor(borderColor);

				addGrey(c11, count);

				tripTable.addCell(c11);

				// Carried to the next destination's Depart row; as a field it also keeps its value
				// after this method returns.
				lastCheckInTime = info.getCheckInTime();

				// True only after the last destination, which then pads the table; for example two
				// destinations get three blank depart/arrive pairs, five or more get none.
				if (destinationList.size() == count) {

					// fill up with blank rows up to 5
					addRemainingRows(destinationList.size(), tripTable);
				}

			}

		} else {
			// add 5 blank depart/arrive rows
			addRemainingRows(0, tripTable);
		}

		// The finished itinerary table is wrapped in one cell spanning both columns of the outer
		// table.
		PdfPCell nc = new PdfPCell(tripTable);
		nc.setBorder(Rectangle.NO_BORDER);
		nc.setColspan(2);
		table.addCell(nc);

		
		addContacts(table);
	}

	/**
	 * Adds the remaining rows.
	 * 
	 * @param size
	 *            the size
	 * @param tripTable
	 *            the trip table
	 */
	private void addRemainingRows(int size, PdfPTable tripTable) {
		PdfPCell c1;

		BaseColor borderColor = new BaseColor(255, 0, 0);
		c1 = new PdfPCell(new Phrase(""));
		c1.setBorderColor(borderColor);

		BaseColor backColor = new BaseColor(255, 160, 159);
		c1.setBackgroundColor(backColor);

		Font heading = new Font(Font.FontFamily.HELVETICA, 7,
				Font.BOLD, new BaseColor(76, 123, 255));

		// Each pass writes one blank Depart row and one blank Arrive row, starting from size and
		// stopping at five pairs in total.
		while (size < 5) {

			PdfPCell c2 = new PdfPCell(new Phrase(""));
			c2.setBorderColor(borderColor);

			PdfPCell c6 = new PdfPCell(new Phrase(""));
			c6.setBorderColor(borderColor);

			PdfPCell depart = new PdfPCell(new Phrase(new Chunk("Depart", heading)));
			depart.setBorderColor(borderColor);

			PdfPCell arrive = new PdfPCell(new Phrase(new Chunk("Arrive", heading)));
			arrive.setBorderColor(borderColor);

			// Blank rows use the same shading rule as filled rows: the depart row by size before
			// it is increased and the arrive row after, so size 2 gives an unshaded depart row and
			// a shaded arrive row.
			addGrey(c2, size);
			addGrey(depart, size);

			tripTable.addCell(depart);

			tripTable.addCell(c2);

			tripTable.addCell(c2);

			tripTable.addCell(c2);

			tripTable.addCell(c2);

			tripTable.addCell(c1);

			// With no destinations at all, the first blank depart row gets the pink check-in cell,
			// as the first filled departure does in itinerary.
			if (size == 0) {
				tripTable.addCell(c1);
			} else {
				tripTable.addCell(c2);
			}

			size++;

			// c6 and arrive were created before size changed, so shading them with the new value
			// affects only the arrive row.
			addGrey(c6, size);
			addGrey(arrive, size);

			tripTable.addCell(arrive);

			tripTable.addCell(c6);

			tripTable.addCell(c6);

			tripTable.addCell(c6);

			tripTable.addCell(c1);

			tripTable.addCell(c6);

			tripTable.addCell(c6);

		}
	}

	/**
	 * Adds the contacts.
	 * 
	 * @param table
	 *            the table
	 * 
	 * @throws DocumentException
	 *             the document exception
	 */
	private void addContacts(PdfPTable table) throws DocumentException {

		// add supplemental file line
		Chunk supplementalLine = new Chunk("Attach \"Supplemental Itinerary\" if there are additinoal locations or waypoints.", new Font(Font.FontFamily.HELVETICA, 6,
				Font.NORMAL, new BaseColor(76, 123, 255)));

		// The note goes in a full-width first row of the contacts table, straight below the
		// itinerary.
		Phrase supplementalPhrase = new Phrase();
		supplementalPhrase.add(supplementalLine);
		newLine(supplementalPhrase, 1);
		 
		Chunk contactName = new Chunk("Contact ", boldTitles);
		Chunk contactPhone = new Chunk("Phone Number ", boldTitles);

        
        Chunk contactText = new Chunk(context.getResources().getString(R.string.contact_text),
                new Font(Font.FontFamily.HELVETICA, 7,
						Font.NORMAL, new BaseColor(76, 123, 255)));
        Phrase cText = new Phrase(contactText);
        
        Chunk fpConnect = new Chunk(context.getResources().getString(R.string.float_plan_central_link),
        		new Font(Font.FontFamily.HELVETICA, 7,
						Font.NORMAL, new BaseColor(76, 123, 255)));
        
        Phrase fpCentral = new Phrase(fpConnect);
        
        
		// Contacts are read per trip; names and phone numbers are built up in two paragraphs that
		// become the two cells of one row.
		List<Contact> contacts = db.getAllContacts(tripId);
		

		// contacts table
		PdfPTable subTable = new PdfPTable(2);
		// The name column is twice as wide as the phone column.
		subTable.setWidths(new float[] { 4, 2 });

		PdfPCell nested = new PdfPCell(supplementalPhrase);
		nested.setBorder(Rectangle.NO_BORDER);
		nested.setHorizontalAlignment(Element.ALIGN_CENTER);
		nested.setColspan(2);
		subTable.addCell(nested);
		
		Paragraph cName = new Paragraph();
		Paragraph cPhone = new Paragraph();

		// Both paragraphs open with a blank line so the first contact lines start at the same
		// height in each cell.
		newLine(cName, 1);
		newLine(cPhone, 1);

		if (contacts.size() > 0) {

			// contact numbering starts at 1
			int count = 1;

			for (Contact con : contacts) {

				cName.add(contactName);
				cName.add(new Chunk(count + ": ", boldTitles));

				cPhone.add(contactPhone);

				// if not a new record insert contact name

				if (db.getContactsCount(tripId) > 0) {

					// Name and phone are written only while the trip's contact count is above
					// zero, which is queried again on every pass.
					cName.add(new Chunk(con.getName(), text));

					cPhone.add(new Chunk(con.getPhone(), text));

					newLine(cName, 1);
					newLine(cPhone, 1);
				}

				// After the last contact, blank lines fill to two; one saved contact adds a blank
				// line numbered 2, two or more add none.
				if (contacts.size() == count) {

					// fill up with blank lines up to 2
					addContactLine(cName, cPhone, count);
				}

				count++;
			}
		} else {
			// add two blank lines
			addContactLine(cName, cPhone, 0);
		}

		// The name and phone paragraphs go in side by side as one row of the contacts table.
		nested = new PdfPCell(cName);
		nested.setBorder(Rectangle.NO_BORDER);
		subTable.addCell(nested);

		nested = new PdfPCell(cPhone);
		nested.setBorder(Rectangle.NO_BORDER);
		subTable.addCell(nested);

		nested = new PdfPCell(cText);
		nested.setBorder(Rectangle.NO_BORDER);
		nested.setColspan(2);
		subTable.addCell(nested);
		
		// The last row of the contacts table holds the centred float_plan_central_link string from
		// resources.
		nested = new PdfPCell(fpCentral);
		nested.setBorder(Rectangle.NO_BORDER);
		nested.setColspan(2);
		nested.setHorizontalAlignment(Element.ALIGN_CENTER);
		subTable.addCell(nested);
		
		// add table to main table
		nested = new PdfPCell(subTable);
		nested.setBorder(Rectangle.NO_BORDER);
		nested.setColspan(2);
		table.addCell(nested);

		// add footer row
		addFooter(table);
	}

	/**
	 * Adds the contact line.
	 * 
	 * @param contactName
	 *            the contact name
	 * @param contactPhone
	 *            the contact phone
	 * @param i
	 *            the i
	 */
	private void addContactLine(Phrase contactName, Phrase contactPhone, int i) {
		Chunk name = new Chunk("Contact ", boldTitles);
		Chunk phone = new Chunk("Phone Number " + shortUnderline + shortUnderline,
				boldTitles);

		while (i < 2) {

			i++;

			// Each blank name line pairs with a blank phone line, keeping the two cells the same
			// number of lines.
			Chunk name1 = new Chunk(i + ": " + underline + underline,
					boldTitles);
			contactName.add(name);
			contactName.add(name1);

			contactPhone.add(phone);

			newLine(contactName, 1);
			newLine(contactPhone, 1);

		}

	}

	/**
	 * Adds the footer.
	 * 
	 * @param table
	 *            the table
	 * 
	 * @throws DocumentException
	 *             the document exception
	 */
	private void addFooter(PdfPTable table) throws DocumentException {
		PdfPCell c2;
		// add footer row

		PdfPTable footerTable = new PdfPTable(3);
		// Three footer columns at 4:1:4, left text, page marker and right-aligned notice, each
		// padded 20 points from the content above.
		footerTable.setWidths(new float[] { 4, 1, 4 });

		Phrase rev = new Phrase(new Chunk("Rev 2011.01.17", new Font(Font.FontFamily.HELVETICA, 6,
				Font.NORMAL, new BaseColor(76, 123, 255))));

		c2 = new PdfPCell(rev);
		c2.setPaddingTop(20);
		c2.setColspan(1);
		c2.setBorder(Rectangle.NO_BORDER);
		footerTable.addCell(c2);

		Phrase page = new Phrase(new Chunk("1 of 2", new Font(Font.FontFamily.HELVETICA, 6,
				Font.NORMAL, new BaseColor(76, 123, 255))));

		c2 = new PdfPCell(page);
		c2.setColspan(1);
		c2.setPaddingTop(20);
		c2.setBorder(Rectangle.NO_BORDER);
		footerTable.addCell(c2);

		Phrase copyright = new Phrase(new Chunk(
				"Copyright 2011 Coast Guard Auxiliary Asociation, Inc. All rights reserved.", new Font(FontFamily.HELVETICA, 6,
						Font.NORMAL, new BaseColor(76, 123, 255))));

		c2 = new PdfPCell(copyright);
		c2.setColspan(1);
		c2.setPaddingTop(20);
		c2.setHorizontalAlignment(Element.ALIGN_RIGHT);
		c2.setBorder(Rectangle.NO_BORDER);
		footerTable.addCell(c2);

		// The footer table is placed as one last cell of the outer table, so it ends the form
		// page.
		c2 = new PdfPCell(footerTable);
		c2.setBorder(Rectangle.NO_BORDER);
		c2.setColspan(3);
		table.addCell(c2);
	}

	/**
	 * Adds the grey.
	 * 
	 * @param cell
	 *            the cell
	 * @param count
	 *            the count
	 */
	private void addGrey(PdfPCell cell, int count) {
		BaseColor backColor = new BaseColor(223, 223, 223);

		// Only counts 1, 3, 5 and 7 get the light grey background; 0, even counts and any count
		// above 7 are left unshaded, so with more than seven rows the striping stops.
		if (count == 1 || count == 3 || count == 5 || count == 7) {

			cell.setBackgroundColor(backColor);
		}
	}

	/**
	 * Adds the red cell.
	 * 
	 * @param table
	 *            the table
	 * @param text
	 *            the text
	 */
	private void addRedCell(PdfPTable table, String text) {

		// The PERSONS ONBOARD title gets the trip's saved persons_onboard value put in front, for
		// example a stored 3 prints 3 PERSONS ONBOARD; this reads operatorSettings, so
		// createHeader must have run.
		if("PERSONS ONBOARD".equals(text)) 
			text = operatorSettings.getString("persons_onboard", "") + " " + text;
			
		PdfPCell nc = new PdfPCell(new Phrase(text, FontFactory.getFont(
				FontFactory.HELVETICA, 8, Font.BOLD, new BaseColor(255, 255,
						255))));

		nc.setBorder(Rectangle.NO_BORDER);
		nc.setHorizontalAlignment(Element.ALIGN_CENTER);
		nc.setVerticalAlignment(Element.ALIGN_MIDDLE);
		nc.setColspan(3);
		// White bold text on a red background makes these rows the section banners of the form.
		nc.setBackgroundColor(new BaseColor(255, 0, 0));
		table.addCell(nc);

	}

	/**
	 * Gets the image.
	 * 
	 * @param context
	 *            the context
	 * @param fileName
	 *            the file name
	 * 
	 * @return the image
	 * @throws BadElementException
	 *             the bad element exception
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private Image getImage(Context context, String fileName)
			throws BadElementException, IOException {
		// write asset icon to storage
		FloatPlan4.writeAssetToSdCard(context, fileName);

		// The file is read back from the same folder that writeAssetToSdCard was just asked to
		// fill, so the copy must finish before this load.
		Image image = (Image.getInstance(Environment
				.getExternalStorageDirectory()
				+ "/Android/data/com.quarotro/files/USQuaroTro/"
				+ fileName));

		// Logos are forced to 65 by 65 points whatever their pixel size, which can change their
		// aspect ratio.
		image.scaleAbsolute(65, 65);

		return image;

	}

	/**
	 * Gets the reporting file.
	 * 
	 * @param fileName
	 *            the file name
	 * 
	 * @return the reporting file
	 * @throws BadElementException
	 *             the bad element exception
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private Image getReportingFile(String fileName) throws BadElementException,
			IOException {

		Image image = (Image.getInstance(Environment
				.getExternalStorageDirectory() + "/Android/data/com.quarotro/files/USQuaroTro/"
				+ fileName));

		if (image != null) {
			// The instruction image is stretched to 525 by 800 points, close to a full page of
			// content.
			image.scaleAbsolute(525, 800);
		}

		return image;

	}

	/**
	 * Gets the vessel image.
	 * 
	 * @param file
	 *            the file
	 * 
	 * @return the vessel image
	 * @throws BadElementException
	 *             the bad element exception
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private Image getVesselImage(String file) throws BadElementException,
			IOException {

		Image image = Image.getInstance(file);

		if (image != null) {

			// The orientation test compares the image's own width and height; a square image falls
			// to the portrait size.
			float width = image.getWidth();
			float height = image.getHeight();

			// image is taken in landscape mode
			if (width > height) {

				// Landscape photos get 525 by 400 points and portrait photos 525 by 750, both at
				// the same width as the instruction page.
				image.scaleAbsolute(525, 400);
			} else {
				// image is taken in portrait mode
				image.scaleAbsolute(525, 750);
			}
		}

		return image;

	}

	/**
	 * Gets the chk image.
	 * 
	 * @param context
	 *            the context
	 * @param fileName
	 *            the file name
	 * 
	 * @return the chk image
	 * @throws BadElementException
	 *             the bad element exception
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private Image getChkImage(Context context, String fileName)
			throws BadElementException, IOException {

		// write asset icon to storage
		FloatPlan4.writeAssetToSdCard(context, fileName);

		// get checkbox image
		Image image = (Image.getInstance(Environment
				.getExternalStorageDirectory()
				+ "/Android/data/com.quarotro/files/USQuaroTro/"
				+ fileName));

		// and set image size
		image.scaleAbsolute(10, 10);

		return image;

	}

	/**
	 * Adds the image.
	 * 
	 * @throws DocumentException
	 *             the document exception
	 */
	private void addImage() throws DocumentException {

		// Loads the plan and vessel again on its own, so it needs db from createPdf but not the
		// vessel fields from vesselInfo.
		List<Plan> planInfo = db.getPlan(tripId);

		int vesselId = planInfo.get(0).getVessel();

		Vessels vesselData = db.getVessel(vesselId);

		// get image from vessel specific shared preferences
		String settings = "vessel" + vesselData.getID();
		SharedPreferences vesselSettings = context.getSharedPreferences(settings,
				Context.MODE_PRIVATE);

		// A second chapter built like the one in addContent, with an empty title in the tiny font,
		// holding only the vessel photo.
		Anchor anchor = new Anchor("", catFont);
		anchor.setName("");

		// second parameter is the number of the chapter
		Chapter catPart = new Chapter(new Paragraph(anchor), 1);

		// document header attributes
		PdfPCell c1;

		// One full-width column with a caption row naming the vessel above the photo row.
		PdfPTable headerTable = new PdfPTable(1);
		headerTable.setWidthPercentage(100);
		headerTable.setWidths(new float[] { 6 });

		// The finally block below always closes the document and then opens the email step for
		// this trip, whether or not the photo page was added, so the PDF is finished before it is
		// attached.
		try {

			// START - IMAGE ROW --------------------------
			Phrase imgDescpt = new Phrase(new Chunk("Image of Vessel "
					+ vesselData.getName()));

			c1 = new PdfPCell(imgDescpt);
			c1.setBorder(Rectangle.NO_BORDER);
			c1.setHorizontalAlignment(Element.ALIGN_CENTER);
			c1.setPaddingBottom(3);
			headerTable.addCell(c1);

			// The photo path is read from the vessel's saved imagePath setting and scaled by
			// getVesselImage.
			c1 = new PdfPCell(getVesselImage(vesselSettings.getString("imagePath",
					"")));
			c1.setBorder(Rectangle.NO_BORDER);
			c1.setHorizontalAlignment(Element.ALIGN_CENTER);
			c1.setVerticalAlignment(Element.ALIGN_MIDDLE);
			headerTable.addCell(c1);
			// END - IMAGE ROW --------------------------

			// add header table
			catPart.add(headerTable);

			// add to document
			document.add(catPart);

		} catch (BadElementException e) {

			// Failures while adding the photo are caught here and the document is still closed and
			// sent by the finally block.
			e.getMessage();

		} catch (MalformedURLException e) {
			e.getMessage();

		} catch (DocumentException e) {

			e.getMessage();

		} catch (IOException e) {
			e.getMessage();
		} finally {

			// close the document
			document.close();

			// open email activity with pdf file attached
			FloatPlan4.openEmailIntent(context, tripId);

		}

	}

	/**
	 * Adds the instructions.
	 * 
	 * @throws DocumentException
	 *             the document exception
	 */
	private void addInstructions() throws DocumentException {

		// A failure to load or add the reporting image is caught inside this method, so run always
		// goes on to addImage afterwards.
		try {

			// The reporting image is read from the shared folder without first copying it from
			// assets, unlike the logos and checkbox icons.
			Image image = getReportingFile("reporting.png");

			document.add(image);

		} catch (BadElementException e) {

			e.getMessage();

		} catch (MalformedURLException e) {
			e.getMessage();

		} catch (DocumentException e) {

			e.getMessage();

		} catch (IOException e) {
			e.getMessage();
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// create pdf file

		if (!createPdf()) {
			// Nothing is sent: the user is told on the main thread instead.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				// Posting to the main looper makes pdfFailed run on the main thread, whichever
				// thread this Runnable runs on.
				@Override
				public void run() {
					FloatPlan4.pdfFailed(context);
				}
			});
			return;
		}

		// Order matters: the instruction page must be added before addImage, because addImage
		// closes the document and starts the email step.
		try {
			// add instructions
			addInstructions();
			// add image
			addImage();

		} catch (DocumentException e1) {
			// Only a DocumentException from these calls reaches here, and it is printed to the
			// error stream.
			e1.printStackTrace();
		}

	}

}
