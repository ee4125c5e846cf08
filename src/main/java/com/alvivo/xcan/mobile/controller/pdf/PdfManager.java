/*
 * Builds a landscape A4 PDF report of VSWR and DTF measurements using iText, with an embedded font
 * loaded from the app assets. startResultPDF must come first: it opens the output file, loads the
 * font and binds a ColumnText to the page's direct content. addSiteMasterVSWRResult and
 * addSiteMasterDTFResult only turn marker lists into tables and queue them with their screen
 * captures, so nothing is laid out while measuring. endResult then writes the title block and
 * places the queued results two per page, each as a table above its image, before closing the
 * file. All methods share one document, one ColumnText, the two queues and the measurement
 * counters.
 */
package com.alvivo.xcan.mobile.controller.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.controller.app.AppController;
import com.alvivo.xcan.mobile.controller.gps.LocationInfo;
import com.alvivo.xcan.mobile.parameter.MarkerItemDTF;
import com.alvivo.xcan.mobile.parameter.MarkerItemVSWR;
import com.alvivo.xcan.mobile.scripts.ScriptItem;
import com.alvivo.xcan.mobile.utils.XCANFeature;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class PdfManager {
	private final static int TABLE_TITLE_FONT_SIZE = 20;

	private final static int COLUMN_TITLE_FONT_SIZE = 18;
	private final static int COLUMN_CELL_FONT_SIZE = 15;
	private final static String TABLE_CELL_DEFAULT_VALUE = "-";
	private final static int TABLE_CELL_HEIGHT = 22;
	private final static int TABLE_HEADER_CELL_HEIGHT = 26;
	
	private String mFilePrefix;
	private String mFileName;
	private ColumnText mColumnText;
	private BaseFont mKoreanFontBase;
	private PdfWriter mPdfWriter;
	
	public Document mDocument;
	
	private int mColumn;
	private int mCtStatus;
	
	public int mDTFMeasureCount;
	public int mVSWRMeasureCount;

	private long mStartTime;
	private long mEndTime;

	ArrayList<PdfData> mDTFDataList = new ArrayList<>();
	ArrayList<PdfData> mVSWRDataList = new ArrayList<>();

	/**
	 * Four column rectangles as {left, bottom, right, top} in points on the rotated A4 page: index
	 * 0 is top-left, 1 top-right, 2 bottom-left and 3 bottom-right. Each is 382 points wide; the
	 * top ones span y 300 to 580 and the bottom ones y 36 to 295.
	 */
	public final static float COLUMNS[][] = { { 26, 300, 408, 580 },
			{ 424, 300, 806, 580 }, { 26, 36, 408, 295 }, { 424, 36, 806, 295 } };

	/**
	 * Replaces the current document with a new, unopened one and closes it at once, so isEmpty
	 * reports false afterwards even though no writer or file is attached.
	 */
	public void init() {
		mDocument = new Document(PageSize.A4.rotate());
		if (mDocument == null) {
			return;
		}
		mDocument.close();
	}

	/**
	 * True before the first start, after a writer could not be created in startResultPDF, and
	 * after endResult, since all three leave mDocument null.
	 */
	public boolean isEmpty() {
		return mDocument == null;
	}

	/**
	 * The counters are only raised by the two addSiteMaster methods and cleared by startResultPDF
	 * or resetCount, so this tells whether anything was queued since the last start.
	 */
	public boolean isMeasured() {
		if (isEmpty())
			return false;
		if (mDTFMeasureCount == 0 && mVSWRMeasureCount == 0)
			return false;
		return true;
	}

	public void resetCount() {
		mDTFMeasureCount = 0;
		mVSWRMeasureCount = 0;
	}

	/**
	 * The handler and location arguments are not read here; location is taken from AppController
	 * when endResult builds the title. Counters and queues are cleared first so results from an
	 * earlier report are not carried over.
	 */
	public void startResultPDF(Context context, Handler handler,
			String fileName, LocationInfo locInfo) {
		if (fileName == null)
			return;

		mDTFMeasureCount = 0;
		mVSWRMeasureCount = 0;

		mVSWRDataList.clear();
		mDTFDataList.clear();

		mDocument = new Document(PageSize.A4.rotate());
		if (mDocument == null) {
			return;
		}
		File pdfFile = new File(fileName);
		mFileName = fileName;
		try {
			// If the file cannot be created, mDocument is set to null so isEmpty returns true and
			// the method returns before any font or column is set up.
			mPdfWriter = PdfWriter.getInstance(mDocument, new FileOutputStream(
					pdfFile));
			mPdfWriter.setInitialLeading(16);
		} catch (Exception de) {
			de.printStackTrace();
			mDocument = null;
			return;
		}

		// The document has to be open before content is added; endResult later depends on it being
		// open when it calls newPage and close.
		mDocument.open();
		try {
			// The whole font file is read into memory using available() as its size, and BaseFont
			// is built from those bytes with embedding on. If this fails, only the stack trace is
			// printed and mKoreanFontBase keeps its earlier value.
			InputStream input = context.getAssets().open("malgun.ttf");

			int size = input.available();
			byte[] buffer = new byte[size];
			input.read(buffer);
			input.close();

			mKoreanFontBase = BaseFont.createFont("malgun.ttf",
					BaseFont.IDENTITY_H, BaseFont.EMBEDDED, false, buffer, null);

		} catch (DocumentException | IOException de) {
			de.printStackTrace();
		}
		// The ColumnText writes straight to the page's direct content and starts in column 0, the
		// top-left rectangle.
		mColumnText = new ColumnText(mPdfWriter.getDirectContent());
		mColumn = 0;
		mColumnText.setSimpleColumn(COLUMNS[0][0], COLUMNS[0][1],
				COLUMNS[0][2], COLUMNS[0][3]);
		mCtStatus = 0;
	}

	/**
	 * The report heading is added through mDocument.add, so it flows at the top of the page. The
	 * info lines are drawn at absolute positions instead, starting at x 500, y 210 and going down
	 * 25 points each: start, end, duration, latitude, longitude, code and station at 210, 185,
	 * 160, 135, 110, 85 and 60, and the device line at 35.
	 */
	private void addTitle(LocationInfo locInfo) {
		Paragraph st;

		try {
			mDocument.add(Chunk.NEWLINE);
			st = new Paragraph(AppController.Instance.mActivity
					.getResources().getString(R.string.pdf_report_title),
					new Font(mKoreanFontBase, 30, Font.BOLD, new BaseColor(0, 0,
							255)));
			st.setAlignment(Paragraph.ALIGN_CENTER);

			mDocument.add(st);

			st = new Paragraph("(VSWR, DTF)", new Font(mKoreanFontBase, 20,
					Font.BOLD, new BaseColor(0, 0, 255)));
			st.setAlignment(Paragraph.ALIGN_CENTER);

			mDocument.add(st);

			// With a null locInfo only the heading is written and all of the timing and location
			// lines are left out.
			if (locInfo != null) {
				PdfContentByte contentByte = mPdfWriter.getDirectContent();
				final int X_AXIS = 500;
				int Y_AXIS = 210;
				final int INTERVAL = 25;

				contentByte.beginText();
				contentByte.setFontAndSize(mKoreanFontBase, COLUMN_CELL_FONT_SIZE);

				contentByte.showTextAligned(
						PdfContentByte.ALIGN_LEFT,
						AppController.Instance.mActivity
								.getResources()
								.getString(R.string.pdf_report_start_time)
								+ " : " + getCurrentTime(mStartTime), X_AXIS,
						Y_AXIS, 0);
				contentByte.showTextAligned(
						PdfContentByte.ALIGN_LEFT,
						AppController.Instance.mActivity
								.getResources()
								.getString(R.string.pdf_report_end_time)
								+ " : " + getCurrentTime(mEndTime), X_AXIS,
						(Y_AXIS -= INTERVAL), 0);
				contentByte.showTextAligned(
						PdfContentByte.ALIGN_LEFT,
						AppController.Instance.mActivity
								.getResources()
								.getString(
										R.string.pdf_report_measure_time)
								+ " : "
								+ getDurationTime(mStartTime, mEndTime), X_AXIS,
						(Y_AXIS -= INTERVAL), 0);
				// Whether GPS is shown depends on the shared AppController location, not on the
				// locInfo argument, although the coordinates themselves come from locInfo.
				if (AppController.Instance.mLocationInfo.mUseGPS) {
					if (XCANFeature.XCAN_FEATURE_LOCATION_DECIMAL) {
						contentByte.showTextAligned(
								PdfContentByte.ALIGN_LEFT,
								String.format("Latitude : %f",
										locInfo.mLatitude), X_AXIS,
								(Y_AXIS -= INTERVAL), 0);
						contentByte.showTextAligned(
								PdfContentByte.ALIGN_LEFT,
								String.format("Longitude : %f",
										locInfo.mLongitude), X_AXIS,
								(Y_AXIS -= INTERVAL), 0);
					} else {
						contentByte.showTextAligned(
								PdfContentByte.ALIGN_LEFT,
								String.format("Latitude : %s",
										locInfo.getLatitudeDMSFormat()), X_AXIS,
								(Y_AXIS -= INTERVAL), 0);
						contentByte.showTextAligned(
								PdfContentByte.ALIGN_LEFT,
								String.format("Longitude : %s",
										locInfo.getLongitudeDMSFormat()), X_AXIS,
								(Y_AXIS -= INTERVAL), 0);
					}
				} else {
					contentByte.showTextAligned(PdfContentByte.ALIGN_LEFT,
							"Latitude : N/A", X_AXIS, (Y_AXIS -= INTERVAL), 0);
					contentByte.showTextAligned(PdfContentByte.ALIGN_LEFT,
							"Longitude : N/A", X_AXIS, (Y_AXIS -= INTERVAL), 0);
				}
				// Corporation type 5 selects the localized label for the location code; every
				// other type uses the fixed "Project code" label. Both print N/A when the code is
				// null or empty.
				if (AppController.Instance.mCorporationType == 5)
				{
					if (locInfo.mLocationCode == null
							|| locInfo.mLocationCode.length() == 0) {
						contentByte.showTextAligned(PdfContentByte.ALIGN_LEFT,
								String.format(
										AppController.Instance.mActivity
												.getResources()
												.getString(
														R.string.pdf_report_construction_request_number)
												+ " : %s", "N/A"), X_AXIS,
								(Y_AXIS -= INTERVAL), 0);
					} else {
						contentByte.showTextAligned(PdfContentByte.ALIGN_LEFT,
								String.format(
										AppController.Instance.mActivity
												.getResources()
												.getString(
														R.string.pdf_report_construction_request_number)
												+ " : %s",
										locInfo.mLocationCode), X_AXIS,
								(Y_AXIS -= INTERVAL), 0);
					}
				} else {
					if (locInfo.mLocationCode == null
							|| locInfo.mLocationCode.length() == 0) {
						contentByte.showTextAligned(PdfContentByte.ALIGN_LEFT,
								String.format("Project code : %s", "N/A"),
								X_AXIS, (Y_AXIS -= INTERVAL), 0);
					} else {
						contentByte.showTextAligned(PdfContentByte.ALIGN_LEFT,
								String.format("Project code : %s",
										locInfo.mLocationCode), X_AXIS,
								(Y_AXIS -= INTERVAL), 0);
					}
				}
				contentByte.showTextAligned(
						PdfContentByte.ALIGN_LEFT,
						AppController.Instance.mActivity
								.getResources()
								.getString(R.string.pdf_report_station_name)
								+ " : " + mFilePrefix, X_AXIS,
						(Y_AXIS -= INTERVAL), 0);
				// Y_AXIS is not lowered here, unlike the lines above, because this is the last
				// line drawn.
				contentByte.showTextAligned(
						PdfContentByte.ALIGN_LEFT,
						AppController.Instance.mActivity
								.getResources()
								.getString(R.string.pdf_report_device)
								+ " : XCAN", X_AXIS, Y_AXIS - INTERVAL, 0);
				contentByte.endText();
			}

		} catch (DocumentException de) {
			de.printStackTrace();
		}
	}

	/**
	 * Places a titled image in one of the four page quadrants. nPos picks the quadrant modulo 4,
	 * so 6 gives bottom-left; -1 leaves the current column in place and continues from where the
	 * last go() ended. The image is scaled to fit 340 by 250 points, which is inside one 382 by
	 * 280 quadrant.
	 */
	public void addResult(String title, Bitmap screenCapture,
			boolean isChangePage, int nPos) throws IOException,
			DocumentException {
		float y_start = 0;

		// Moving to a new page also resets the column to the top-left, because the rectangle left
		// over from the last page would otherwise still be in effect.
		if (isChangePage) {
			mDocument.newPage();
			mColumn = 0;
			mColumnText.setSimpleColumn(COLUMNS[mColumn][0], COLUMNS[mColumn][1],
					COLUMNS[mColumn][2], COLUMNS[mColumn][3]);
			mCtStatus = 0;
		}

		if (nPos != -1) {
			mColumn = nPos % 4;
			mColumnText.setSimpleColumn(COLUMNS[mColumn][0], COLUMNS[mColumn][1],
					COLUMNS[mColumn][2], COLUMNS[mColumn][3]);
			y_start = COLUMNS[mColumn][3];
		} else {
			y_start = mColumnText.getYLine();
		}

		Bitmap bitmap = screenCapture;
		Image image = Image.getInstance(bitmapToByteArray(bitmap));

		image.scaleToFit(340, 250);
		// addContent only queues the elements; go() draws them into the current column rectangle
		// and its status is kept in mCtStatus.
		addContent(mColumnText, title, image);
		mCtStatus = mColumnText.go();
	}

	/**
	 * Same placement rules as the image overload, but it draws a ready-made table under its title.
	 */
	public void addResult(String title, PdfPTable table, boolean isChangePage,
			int nPos) throws IOException, DocumentException {
		float y_start = 0;

		if (isChangePage) {
			mDocument.newPage();
			mColumn = 0;
			mColumnText.setSimpleColumn(COLUMNS[mColumn][0], COLUMNS[mColumn][1],
					COLUMNS[mColumn][2], COLUMNS[mColumn][3]);
			mCtStatus = 0;
		}

		if (nPos != -1) {
			mColumn = nPos % 4;
			mColumnText.setSimpleColumn(COLUMNS[mColumn][0], COLUMNS[mColumn][1],
					COLUMNS[mColumn][2], COLUMNS[mColumn][3]);
			y_start = COLUMNS[mColumn][3];

		} else {
			y_start = mColumnText.getYLine();
		}

		addContent(mColumnText, title, table);
		mCtStatus = mColumnText.go();
	}

	/**
	 * Builds a five-column table with one row per marker and queues it with the capture. No PDF
	 * output happens here. The image title is numbered from the running VSWR count, so the third
	 * VSWR result is titled "VSWR 3".
	 */
	public void addSiteMasterVSWRResult(String title, ScriptItem item,
			boolean isChangePage, Bitmap images,
			ArrayList<MarkerItemVSWR> VSWRMarkerItems)
			throws DocumentException, IOException {

		++mVSWRMeasureCount;

		Paragraph pt = new Paragraph(title, new Font(mKoreanFontBase,
				TABLE_TITLE_FONT_SIZE, Font.BOLD, BaseColor.BLACK));
		pt.setAlignment(Paragraph.ALIGN_LEFT);
	
		int cellTitleFontSize = 14;
		int cellVauleFontSize = 13;
		
		PdfPTable table = new PdfPTable(new float[] { 1, 3, 2.5f, 2, 1.5f });
		table.setWidthPercentage(100);
		
		String[] vswrHeader = new String[]{
				"No.",
				AppController.Instance.mActivity.getResources()
						.getString(R.string.pdf_report_frequency),
				AppController.Instance.mActivity.getResources()
						.getString(R.string.pdf_report_standard),
				AppController.Instance.mActivity.getResources()
						.getString(R.string.pdf_report_value),
				AppController.Instance.mActivity.getResources()
						.getString(R.string.pdf_report_result) };
		addColumnTitle(table, vswrHeader, cellTitleFontSize);
		int count = 1;
		for (MarkerItemVSWR vswrItem : VSWRMarkerItems) {
			double vswr = vswrItem.mVSWRValue;
			table.addCell(getTableValueCell(String.format("%d", count), cellVauleFontSize));
			table.addCell(getTableValueCell(String.format("%.2f", vswrItem.mFreqValue) + "MHz", cellVauleFontSize));
			table.addCell(getTableValueCell(String.format("%.1f", item.mVSWRThreshold)+ " " 
					+ AppController.Instance.mActivity.getResources().getString(R.string.pdf_report_less) , cellVauleFontSize));
			table.addCell(getTableValueCell(String.format("%.3f", vswr), cellVauleFontSize));
			// A marker passes when its value is less than or equal to the script threshold; for
			// example 1.45 against a threshold of 1.5 gives a green Pass, and 1.62 gives a red
			// Fail.
			if (vswr <= item.mVSWRThreshold) {
				table.addCell(getTableValueCell("Pass", Font.NORMAL, BaseColor.GREEN, cellVauleFontSize));
			} else {
				table.addCell(getTableValueCell("Fail", Font.NORMAL, BaseColor.RED, cellVauleFontSize));
			}
			++count;
		}
		
		String imageTitle = "VSWR "+ mVSWRMeasureCount;

		table.setHorizontalAlignment(Paragraph.ALIGN_LEFT);

		PdfData VDTempData = new PdfData();
		setVDTempData(VDTempData, title, table, imageTitle, images);
		// The report start time is stamped when the first result of either kind is queued, not
		// when the file is opened.
		if (mVSWRDataList.size() == 0 && mDTFDataList.size() == 0)
			setStartTime();
		mVSWRDataList.add(VDTempData);
	}

	/**
	 * Builds the DTF marker table and queues it with the capture, numbering the image title from
	 * the running DTF count.
	 */
	public void addSiteMasterDTFResult(String title, ScriptItem item,
			boolean isChangePage, Bitmap images,
			ArrayList<MarkerItemDTF> DTFMarkerItems) throws DocumentException,
			IOException {
		
		++mDTFMeasureCount;
		
		Paragraph pt = new Paragraph(title, new Font(mKoreanFontBase,
				TABLE_TITLE_FONT_SIZE, Font.BOLD, BaseColor.BLACK));
		pt.setAlignment(Paragraph.ALIGN_LEFT);

		int cellVauleFontSize = COLUMN_CELL_FONT_SIZE - 5;
		int cellTitleFontSize = COLUMN_CELL_FONT_SIZE - 4;

		PdfPTable table;
		// Two markers share one table row. With delta support each marker uses four cells (number,
		// distance, delta, value) in eight columns; without it each uses two cells (number,
		// distance) in four columns.
		if (XCANFeature.XCAN_FEATURE_SUPPORT_AUTO_MARKER_DELTA) {
			table = new PdfPTable(new float[] { 0.8f, 1.5f, 1.5f, 1.0f, 0.8f, 1.5f, 1.5f, 1.0f });
			table.setWidthPercentage(100);
			
			String[] vswrHeader = new String[]{
					"No.",
					AppController.Instance.mActivity.getResources()
				.getString(R.string.pdf_report_distance),
					AppController.Instance.mActivity.getResources()
						.getString(R.string.pdf_report_delta_distance),
					AppController.Instance.mActivity.getResources()
					.getString(R.string.pdf_report_value),
					"No.",
					AppController.Instance.mActivity.getResources()
					.getString(R.string.pdf_report_distance),
					AppController.Instance.mActivity.getResources()
					.getString(R.string.pdf_report_delta_distance),
					AppController.Instance.mActivity.getResources()
					.getString(R.string.pdf_report_value)};
			addColumnTitle(table, vswrHeader, cellTitleFontSize);
		} else {
			table = new PdfPTable(new float[] { 1.0f, 4.0f, 1.0f, 4.0f });
			table.setWidthPercentage(100);
			
			String[] vswrHeader = new String[]{
					"No.",
					AppController.Instance.mActivity.getResources()
				.getString(R.string.pdf_report_distance),
					"No.",
					AppController.Instance.mActivity.getResources()
					.getString(R.string.pdf_report_distance)};
			addColumnTitle(table, vswrHeader, cellTitleFontSize);
		}

		int loopCount = DTFMarkerItems.size();
		// Cells fill row by row, so marker 1 lands in the left half of a row and marker 2 in the
		// right half.
		for (int i = 0; i < loopCount; i++) {
			MarkerItemDTF dtfItem = DTFMarkerItems.get(i);
			table.addCell(getTableValueCell("" + (i + 1), cellVauleFontSize));
			table.addCell(getTableValueCell("" + String.format("%.2f", dtfItem.mDistance), cellVauleFontSize));
			if(XCANFeature.XCAN_FEATURE_SUPPORT_AUTO_MARKER_DELTA) {
				// The first marker never shows a delta. Later markers show it only when a
				// reference is set, as the delta followed by a 1-based reference index; index 0
				// prints as R1.
				if(i > 0) {
					if(dtfItem.mIsSetDeltaRef) {
						table.addCell(getTableValueCell(String.format("%.2f(R%d)", dtfItem.mDeltaRef, dtfItem.mDeltaIndex + 1), cellVauleFontSize));
					} else {
						table.addCell(getTableValueCell(TABLE_CELL_DEFAULT_VALUE, cellVauleFontSize));
					}
				} else {
					table.addCell(getTableValueCell(TABLE_CELL_DEFAULT_VALUE, cellVauleFontSize));
				}
				table.addCell(getTableValueCell("" + String.format("%.3f", dtfItem.mValue), cellVauleFontSize));
			}
		}

		// Fill the empty half of the last row
		if (loopCount % 2 == 1) {
			table.addCell(getTableValueCell(TABLE_CELL_DEFAULT_VALUE, cellVauleFontSize));
			table.addCell(getTableValueCell(TABLE_CELL_DEFAULT_VALUE, cellVauleFontSize));
			if(XCANFeature.XCAN_FEATURE_SUPPORT_AUTO_MARKER_DELTA) {
				table.addCell(getTableValueCell(TABLE_CELL_DEFAULT_VALUE, cellVauleFontSize));
				table.addCell(getTableValueCell(TABLE_CELL_DEFAULT_VALUE, cellVauleFontSize));
			}
		}

		String imageTitle = "DTF "+ mDTFMeasureCount;
		table.setHorizontalAlignment(Paragraph.ALIGN_LEFT);

		PdfData VDTempData = new PdfData();
		setVDTempData(VDTempData, title, table, imageTitle, images);
		if (mVSWRDataList.size() == 0 && mDTFDataList.size() == 0)
			setStartTime();
		mDTFDataList.add(VDTempData);
	}
	
	/**
	 * Writes one queued result as a table above its image. A result that opens a page goes on the
	 * left (quadrants 0 and 2), and one that does not goes on the right (quadrants 1 and 3). The
	 * page break is done here, so addResult always gets false. The entry's init() is called once
	 * it has been placed.
	 */
	private void addVDTempData(PdfData VDTempData, boolean isChangePage) {
		if(VDTempData == null)
			return;
		
		try {
			if (isChangePage) {
				mDocument.newPage();

				addResult(VDTempData.tableTitle, VDTempData.table, false, 0);
				addResult(VDTempData.imageTitle, VDTempData.captureBitmap, false, 2);
			} else {
				addResult(VDTempData.tableTitle, VDTempData.table, false, 1);
				addResult(VDTempData.imageTitle, VDTempData.captureBitmap, false, 3);
			}
			VDTempData.init();
		} catch (IOException | DocumentException e) {
			e.printStackTrace();
		}
	}

	private void setVDTempData(PdfData vdTempData, String title,
			PdfPTable table, String imageTitle, Bitmap captureBmap) {
		// A PdfData that is already filled is left unchanged, so the callers always pass a new
		// one.
		if (vdTempData == null || vdTempData.isSet == true)
			return;

		vdTempData.tableTitle = title;
		vdTempData.table = table;
		vdTempData.imageTitle = imageTitle;
		vdTempData.captureBitmap = captureBmap;
		vdTempData.isSet = true;
	}
	
	/**
	 * Every value-cell variant centres its text and uses a fixed 22-point height; the variants
	 * differ only in font size, style and colour.
	 */
	private PdfPCell getTableValueCell(String value) {
		PdfPCell cell = new PdfPCell(new Phrase(value, new Font(mKoreanFontBase, COLUMN_CELL_FONT_SIZE)));
		cell.setHorizontalAlignment(cell.ALIGN_CENTER); // 가로 중앙 정렬
		cell.setVerticalAlignment(cell.ALIGN_MIDDLE); // 세로 중앙 정렬
		cell.setFixedHeight(TABLE_CELL_HEIGHT);
		return cell;
	}

	private PdfPCell getTableValueCell(String value, int fontSize) {
		PdfPCell cell = new PdfPCell(new Phrase(value, new Font(
				mKoreanFontBase, fontSize)));
		cell.setHorizontalAlignment(cell.ALIGN_CENTER); // 가로 중앙 정렬
		cell.setVerticalAlignment(cell.ALIGN_MIDDLE); // 세로 중앙 정렬
		cell.setFixedHeight(TABLE_CELL_HEIGHT);
		return cell;
	}

	private PdfPCell getTableValueCell(String value, int fixedFlag,
			BaseColor color) {
		PdfPCell cell = new PdfPCell(new Phrase(value, new Font(mKoreanFontBase, COLUMN_CELL_FONT_SIZE, fixedFlag, color)));
		cell.setHorizontalAlignment(cell.ALIGN_CENTER); // 가로 중앙 정렬
		cell.setVerticalAlignment(cell.ALIGN_MIDDLE); // 세로 중앙 정렬
		cell.setFixedHeight(TABLE_CELL_HEIGHT);
		return cell;
	}

	private PdfPCell getTableValueCell(String value, int fixedFlag,
			BaseColor color, int fontSize) {
		PdfPCell cell = new PdfPCell(new Phrase(value, new Font(
				mKoreanFontBase, fontSize, fixedFlag, color)));
		cell.setHorizontalAlignment(cell.ALIGN_CENTER); // 가로 중앙 정렬
		cell.setVerticalAlignment(cell.ALIGN_MIDDLE); // 세로 중앙 정렬
		cell.setFixedHeight(TABLE_CELL_HEIGHT);
		return cell;
	}

	/**
	 * A fontSize of -1 falls back to the 18-point column title size. Each header cell has an
	 * orange background and a fixed 26-point height, a little taller than the value rows.
	 */
	private void addColumnTitle(PdfPTable table, String[] titleNames, int fontSize) {
		Font font;
		Paragraph para;

		if (fontSize == -1)
			font = new Font(mKoreanFontBase, COLUMN_TITLE_FONT_SIZE);
		else
			font = new Font(mKoreanFontBase, fontSize);

		for (String name : titleNames) {
			para = new Paragraph();
			para.setFont(font);
			para.add(new Chunk(name));

			PdfPCell cell = new PdfPCell(para);
			cell.setFixedHeight(TABLE_HEADER_CELL_HEIGHT);
			cell.setHorizontalAlignment(cell.ALIGN_CENTER); // 가로 중앙 정렬
			cell.setVerticalAlignment(cell.ALIGN_MIDDLE); // 세로 중앙 정렬
			cell.setBackgroundColor(BaseColor.ORANGE);
			table.addCell(cell);
		}
	}

	/**
	 * Lays out the whole report in one pass. It sets the end time, writes the title page, then
	 * places the queued VSWR results followed by the DTF results. An even index starts a new page,
	 * so VSWR results 0, 1 and 2 fill the left and right of one page and the left of the next, and
	 * the DTF list then opens its own page.
	 */
	public void endResult() {
		try {
			setEndTime();
			mDocument.newPage();
			addTitle(AppController.Instance.mLocationInfo);
			
			for (int i = 0; i < mVSWRDataList.size(); i++) {
				PdfData VDTempData = mVSWRDataList.get(i);
				addVDTempData(VDTempData, (i % 2 == 0)? true:false);
			}
			
			for (int i = 0; i < mDTFDataList.size(); i++) {
				PdfData VDTempData = mDTFDataList.get(i);
				addVDTempData(VDTempData, (i % 2 == 0)? true:false);
			}
			mVSWRDataList.clear();
			mDTFDataList.clear();
			if (mDocument != null)
				mDocument.close();
		} catch (Exception de) {
			de.printStackTrace();
			try {
				if (mDocument != null)
					mDocument.close();
			} catch (Exception ce) {
				ce.printStackTrace();
			}
		}
		// Clearing the document and file name makes isEmpty true and turns deleteReportFile into a
		// no-op until the next startResultPDF.
		mDocument = null;
		mFileName = null;
	}

	/**
	 * Only deletes when a file name is still held, which means between startResultPDF and
	 * endResult.
	 */
	public void deleteReportFile() {
		if (mFileName != null) {
			File reportFile = new File(mFileName);
			if (reportFile.isFile() && reportFile.exists())
				reportFile.delete();
		}
	}

	/**
	 * The bold title, the element and a blank line are added to the ColumnText only; they are
	 * drawn when the caller runs go().
	 */
	public void addContent(ColumnText ct, String title, Element ele) {
		Paragraph pa = new Paragraph(title, new Font(mKoreanFontBase,
				COLUMN_TITLE_FONT_SIZE, Font.BOLD, BaseColor.BLACK));
		ct.addElement(pa);
		ct.addElement(ele);
		ct.addElement(Chunk.NEWLINE);
	}

	public String getFileName() {
		return mFileName;
	}

	public void setFilePrefix(String fname) {
		mFilePrefix = fname;
	}
	
	public String getFilePrefix() {
		return mFilePrefix;
	}

	public void setStartTime() {
		mStartTime = System.currentTimeMillis();
	}
	
	public void setEndTime() {
		mEndTime = System.currentTimeMillis();
	}

	/**
	 * Calendar months are zero-based, hence the +1. A year of 1970 or earlier, as for a time value
	 * that was never set, is left out. In the Korean locale a space follows the year, month, hour
	 * and minute labels; in other locales the labels are written without a space.
	 */
	private String getCurrentTime(long currentTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(currentTime);

		long year = calendar.get(Calendar.YEAR);
		long month = calendar.get(Calendar.MONTH) + 1;
		long day = calendar.get(Calendar.DATE);
		long hour = calendar.get(Calendar.HOUR_OF_DAY);
		long minute = calendar.get(Calendar.MINUTE);
		long second = calendar.get(Calendar.SECOND);

		StringBuilder timeString = new StringBuilder();
		String languageCode = Locale.getDefault().getLanguage();
		if (year > 1970) {
			timeString.append(String.format("%04d", year));
			if(languageCode.equals(Locale.KOREA.getLanguage()))
				timeString.append(AppController.Instance.mActivity
					.getResources().getString(R.string.pdf_report_year) + " ");
			else
				timeString.append(AppController.Instance.mActivity
						.getResources().getString(R.string.pdf_report_year));
		}
		if (month > 0) {
			timeString.append(String.format("%02d", month));
			if(languageCode.equals(Locale.KOREA.getLanguage()))
				timeString.append(AppController.Instance.mActivity
						.getResources().getString(R.string.pdf_report_month) + " ");
			else
				timeString.append(AppController.Instance.mActivity
					.getResources().getString(R.string.pdf_report_month));
		}
		if (day > 0) {
			timeString.append(String.format("%02d", day));
			timeString.append(AppController.Instance.mActivity
					.getResources().getString(R.string.pdf_report_day) + " ");
		}
		timeString.append(String.format("%02d", hour));
		if(languageCode.equals(Locale.KOREA.getLanguage()))
			timeString.append(AppController.Instance.mActivity
				.getResources().getString(R.string.pdf_report_hour) + " ");
		else
			timeString.append(AppController.Instance.mActivity
				.getResources().getString(R.string.pdf_report_hour));
		timeString.append(String.format("%02d", minute));
		if(languageCode.equals(Locale.KOREA.getLanguage()))
			timeString.append(AppController.Instance.mActivity
					.getResources().getString(R.string.pdf_report_minute) + " ");
		else
			timeString.append(AppController.Instance.mActivity
				.getResources().getString(R.string.pdf_report_minute));
		timeString.append(String.format("%02d", second));
		timeString.append(AppController.Instance.mActivity
				.getResources().getString(R.string.pdf_report_second));

		return timeString.toString();
	}

	private PdfTimeInfo getTimeInfo(long time) {
		PdfTimeInfo tInfo = new PdfTimeInfo();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);

		tInfo.year = calendar.get(Calendar.YEAR);
		tInfo.month = calendar.get(Calendar.MONTH) + 1;
		tInfo.day = calendar.get(Calendar.DATE);
		tInfo.hour = calendar.get(Calendar.HOUR_OF_DAY);
		tInfo.minute = calendar.get(Calendar.MINUTE);
		tInfo.second = calendar.get(Calendar.SECOND);
		
		return tInfo;
	}

	/**
	 * Fields of the end time are reduced by the start time through minusTime. Year, month, day and
	 * hour appear only when positive, and minutes and seconds always appear, so a
	 * 4-minute-7-second run prints as 04 and 07 with their labels and nothing else.
	 */
	private String getDurationTime(long startTime, long endTime) {
		PdfTimeInfo startTimeInfo = getTimeInfo(startTime);
		PdfTimeInfo endTimeInfo = getTimeInfo(endTime);
		
		endTimeInfo.minusTime(startTimeInfo);

		StringBuilder timeString = new StringBuilder();
		String languageCode = Locale.getDefault().getLanguage();
		if (endTimeInfo.year > 0) {
			timeString.append(String.format("%04d", endTimeInfo.year));
			if(languageCode.equals(Locale.KOREA.getLanguage()))
				timeString.append(AppController.Instance.mActivity
					.getResources().getString(R.string.pdf_report_year) + " ");
			else
				timeString.append(AppController.Instance.mActivity
						.getResources().getString(R.string.pdf_report_year));
		}
		if (endTimeInfo.month > 0) {
			timeString.append(String.format("%02d", endTimeInfo.month));
			if(languageCode.equals(Locale.KOREA.getLanguage()))
				timeString.append(AppController.Instance.mActivity
						.getResources().getString(R.string.pdf_report_month) + " ");
			else
				timeString.append(AppController.Instance.mActivity
					.getResources().getString(R.string.pdf_report_month));
		}
		if (endTimeInfo.day > 0) {
			timeString.append(String.format("%02d", endTimeInfo.day));
			timeString.append(AppController.Instance.mActivity
					.getResources().getString(R.string.pdf_report_day) + " ");
		}
		if(endTimeInfo.hour > 0) {
			timeString.append(String.format("%02d", endTimeInfo.hour));
			if(languageCode.equals(Locale.KOREA.getLanguage()))
				timeString.append(AppController.Instance.mActivity
					.getResources().getString(R.string.pdf_report_hour) + " ");
			else
				timeString.append(AppController.Instance.mActivity
					.getResources().getString(R.string.pdf_report_hour));
		}
		timeString.append(String.format("%02d", endTimeInfo.minute));
		if(languageCode.equals(Locale.KOREA.getLanguage()))
			timeString.append(AppController.Instance.mActivity
					.getResources().getString(R.string.pdf_report_minute) + " ");
		else
			timeString.append(AppController.Instance.mActivity
				.getResources().getString(R.string.pdf_report_minute));
		timeString.append(String.format("%02d", endTimeInfo.second));
		timeString.append(AppController.Instance.mActivity
				.getResources().getString(R.string.pdf_report_second));

		return timeString.toString();
	}

	/**
	 * PNG is lossless, so Android ignores the quality value of 80 and the capture is encoded
	 * without loss before iText reads it as an Image.
	 */
	public byte[] bitmapToByteArray(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
		byte[] byteArray = stream.toByteArray();
		return byteArray;
	}
}
