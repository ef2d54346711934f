/*
 * Serves two REST endpoints under /data over one injected HBaseAdapter. POST checks the request
 * body, then checks and writes each row in turn, and collects one result per row. DELETE removes a
 * single row and answers with the HTTP status taken from the adapter's result.
 */
package com.renririx.driver.HBase.controller;

import com.renririx.driver.HBase.lib.HBaseAdapter;
import com.renririx.driver.HBase.model.DataBody;
import com.renririx.driver.HBase.model.DataPushResults;
import com.renririx.driver.HBase.model.HBaseStatus;
import com.renririx.driver.HBase.model.RowData;
import com.renririx.driver.HBase.model.RowResults;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/data")
public class DataController {
	private final HBaseAdapter hbaseAdapter;
	
	/* constructor */
	public DataController(HBaseAdapter hbaseAdapter) {
		this.hbaseAdapter = hbaseAdapter;
	}
	
	/**
	 * A body that fails its check answers 400. Otherwise each row gets its own result: a row that
	 * fails its check is not written, and the others are written by addChunkRecord.
	 */
	@PostMapping
	public ResponseEntity<?> pushData(@RequestBody DataBody body) {
		// isPassRequired returns an enum rather than a boolean, so the name of the failed check,
		// such as MISSING_COLLECTION_NAME, becomes the 400 message.
		DataBody.DataBodyStatus bodyStatus = body.isPassRequired();
		if (!bodyStatus.equals(DataBody.DataBodyStatus.OK)) {
			return ResponseEntity.badRequest().body(new HBaseStatus("Bad Value", 400, bodyStatus.name()));
		}
		DataPushResults results = new DataPushResults();
		// The total is taken from the body and not counted in this loop, so DataPushResults can
		// compare it with the rows actually listed.
		results.setTotalRecord(body.getTotalRecord());
		for (RowData row : body.getData()) {
			RowData.RowDataStatus rowStatus = row.isPassRequired();
			// A row that fails its own check gets a 400 status built here and never reaches HBase.
			// A bad row only marks itself, and the loop goes on with the rest.
			HBaseStatus status = rowStatus.equals(RowData.RowDataStatus.OK)
					? hbaseAdapter.addChunkRecord(body.getCollection(), row)
					: new HBaseStatus("Bad Value", 400, rowStatus.name());
			results.getDataList().add(new RowResults(row.getRow(), status));
		}
		// The answer is 200 even when every row failed, so failures show only in the per-row
		// codes.
		return ResponseEntity.ok(results);
	}
	
	@DeleteMapping("/{collection}/{row}")
	public ResponseEntity<HBaseStatus> removeRow(@PathVariable String collection, @PathVariable String row) {
		HBaseStatus status = hbaseAdapter.removeRow(collection, row);
		// The adapter's code becomes the HTTP status, so the status line and the body's code
		// always match.
		return ResponseEntity.status(status.getCode()).body(status);
	}
	
}
